/*
 * Lists the items returned page by page from the collections endpoint and lets a long-press remove
 * one of them. Pull-to-refresh and load-more both call requestData with the shared page counter;
 * the success listener clears the list on page 1 and appends otherwise, and the error listener
 * steps the counter back. A long-press stores the row's list index in delete_position and
 * long_click_position, redraws to highlight it, and opens a confirmation dialog: confirming sends
 * the removal request, and dismissing clears the highlight. A successful removal reply drops that
 * index from mLists, and onStop cancels both kinds of request.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.dialog.AskDialog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.home.parser.HomeOneParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.view.XListView;
import com.obvevex.mtia.util.view.itemdelete.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteFragment extends CommonFragment implements
		XListView.IXListViewListener {
	private String tag = "MyFavoriteFragment";
	private SwipeMenuListView mXListView;
	private CommonAdapter<MyMessage> mAdapter;
	/**
	 * Backing list shared by the adapter and both reply listeners; each change to it is followed
	 * by notifyDataSetChanged so the rows match it.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();

	/**
	 * One-based page sent with each list request; onRefresh resets it to 1, onLoadMore raises it
	 * before the request, and a failed request above page 1 lowers it again.
	 */
	private int page = 1;

	/**
	 * Empty-state text: blank when mLists has items, and set to the no-data message otherwise.
	 */
	private TextView nodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout attributes on the inflated view's root have no parent to be
		// applied against.
		return inflater.inflate(R.layout.fragment_xlistview_item_delete, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		// initView must run before initData, because initData sets the adapter and the long-click
		// listener on the list that initView finds.
		initView(view);
		initData();
	}

	private void initTitle() {
		setTitleText(R.string.pcenter_favorite);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initView(View view) {
		mXListView = (SwipeMenuListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		// Load-more stays off until a reply brings a full page that is not the last.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setDividerHeight(10);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				MyMessage pMessage = (MyMessage) parent.getItemAtPosition(position);
				// the row's own item: the detail gets a copy without the content
				UIHelper.toHomeMessageDetailActivity(MyFavoriteFragment.this,
						UIHelper.withoutContent(pMessage));

			}
		});
	}

	private void initData() {
		// convert runs on every bind, so each per-row setting below, including the highlight, is
		// set again from the data each time a row is reused.
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
				R.layout.item_home_msg_user2) {
			@Override
			public void convert(ViewHolder holder, final MyMessage msg,
					final int position) {
				ImageLoader.getInstance().displayImage(
						msg.getmIssuerIcon(),
						(RoundImageView) holder.getView(R.id.item_icon),
						ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer, msg.getmIssuer());
				holder.setText(R.id.item_issuerTime, msg.getmTime());
				holder.setText(R.id.item_title, msg.getmTitle());
				// Content longer than 50 characters is cut to its first 50, so a 120-character
				// text shows characters 0 to 49; null or shorter text is shown as is.
				if (msg.getmContent()!=null&&msg.getmContent().length() > 50)
					holder.setText(R.id.item_content, msg.getmContent()
							.substring(0, 50));
				else
					holder.setText(R.id.item_content, msg.getmContent());
				holder.setText(R.id.item_countComment, msg.getmCountComment());
				holder.setText(R.id.item_countFav, msg.getmCountFav());
				holder.setText(R.id.item_countPraise, msg.getmCountPraise());
				// The pay marker is hidden only for the exact string "0"; any other value shows
				// it.
				if (msg.getmIsPay().equals("0")) {
					holder.getView(R.id.item_isPay).setVisibility(View.GONE);
				} else {
					holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
				}
				// The icon has its own click listener, so tapping it goes through toIAMainActivity
				// instead of opening the detail screen that a row click opens.
				holder.getView(R.id.item_icon).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHelper.toIAMainActivity(getActivity(), UIHelper.withoutContent(msg));
							}
						});

				holder.getView(R.id.item_fav_layout).setVisibility(View.GONE);

				// highlight the row that is currently long-pressed
				if (long_click_position == position) {
					// long_click_position holds a list index, which is the same as position here;
					// -1 matches no row.
					holder.getView(R.id.onLongClickLayout).setBackgroundColor(
							getResources().getColor(
									R.color.list_item_click_color2));
				} else {
					holder.getView(R.id.onLongClickLayout).setBackgroundResource(
							R.drawable.listview_item_click_select);
				}

			}
		};
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// list position includes the header row; the load-more footer is no row
				if (position > mLists.size()) {
					return false;
				}
				// List positions 1..size map to indices 0..size-1: with three items, a long-press
				// at position 3 stores index 2, and position 4 is rejected above.
				delete_position = position - 1;
				long_click_position = position - 1;
				// Redrawing first keeps the pressed row highlighted while the dialog is open.
				mAdapter.notifyDataSetChanged();
				showDeleteDialog();
				// Returning true consumes the press, so no item click follows it.
				return true;

			}
		});
	}

	/**
	 * List index of the highlighted row, or -1 for none; it is set on long-press and reset when
	 * the dialog is dismissed.
	 */
	int long_click_position = -1;

	/**
	 * 弹出是否删除对话框
	 */
	private void showDeleteDialog() {
		AskDialog dialog = new AskDialog(getActivity(), "提示", "是否删除该条数据？",
				"确定", "取消");
		dialog.setListener(new AskDialog.OnAskDialogClickListener() {

			@Override
			public void onAskDialogConfirm() {
				// Sends the removal for the index stored at long-press time; cancel does nothing
				// beyond the dismissal handling below.
				requestData2(delete_position);
			}

			@Override
			public void onAskDialogCancel() {
			}
		});
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Clearing the highlight in the dismiss listener covers every way the dialog
				// closes.
				long_click_position = -1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/user/myCollections");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(HomeOneParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The spinner and the pull indicators are stopped before the detach check, so they
				// end even when the list itself is not updated.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						// Only page 1 clears the list, so a refresh replaces it while later pages
						// append.
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						@SuppressWarnings("unchecked")
						List<MyMessage> list = (List<MyMessage>) result
								.getObject();
						if (list != null && list.size() > 0) {
							// A short page means there is no more data. A full page allows
							// load-more unless the page equals getObject2, read as an Integer,
							// which turns it off again: a full page 3 with getObject2 of 3 still
							// disables it.
							if (list.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}
							if (page == (Integer) result.getObject2()) {
								mXListView.setPullLoadEnable(false);
							}
							mLists.addAll(list);
						} else {
							// An empty or missing list also ends load-more and adds nothing.
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();

						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
					} else {
						// With a non-zero code, the text from getmData is shown and the list is
						// left unchanged.
						SmartToast.showText(result.getmData());
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// a failed load-more asks for the same page next time
				if (page > 1) {
					page--;
				}
				// The counter is restored even when the fragment is detached; only the view
				// updates depend on attachment.
				if (!isDetached()) {
					showUIDialogState(false);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}

			}
		};
	}

	/**
	 * 取消收藏的逻辑
	 * 
	 * @param position
	 */
	public void requestData2(final int position) {
		// position must be a valid index into mLists when this runs; that item's id and issuer id
		// become the mid and rid query values.
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/message/collection");
		url.setmGetParamPrefix("mid").setmGetParamValues(
				mLists.get(position).getmID() + "");
		url.setmGetParamPrefix("rid").setmGetParamValues(
				mLists.get(position).getmIssuerID());
		param.setmHttpURL(url);
		// This request names CommonParser rather than HomeOneParser, which is why onStop cancels
		// under both names.
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener2(position),
				createMyReqErrorListener2(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener2(
			final int position) {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						// remove(Object) drops the first element equal to the one at the captured
						// index; the rows and the empty-state text are then refreshed.
						mLists.remove(mLists.get(position));
						mAdapter.notifyDataSetChanged();

						SmartToast.showText("删除成功");

						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
					} else {
						SmartToast.showText(result.getmData());
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					showUIDialogState(false);
					// A failed removal keeps the item in the list and only shows a toast.
					SmartToast.showText("删除失败");
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// cancelAll takes a tag; the two parser class names used here are the ones the list
		// request and the removal request set as their parsers.
		RequestManager.getRequestQueue().cancelAll(
				HomeOneParser.class.getName());
		RequestManager.getRequestQueue().cancelAll(
				CommonParser.class.getName());
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply clear mLists before adding.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before sending; the error listener undoes this if the request fails.
		page++;
		requestData();
	}

	/**
	 * List index chosen by the last long-press, read when the dialog is confirmed.
	 */
	private int delete_position = -1;
}
