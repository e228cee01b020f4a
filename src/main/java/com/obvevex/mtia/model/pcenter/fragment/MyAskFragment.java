/*
 * Lists the user's questions with their replies, one page at a time, and deletes a question after
 * a long press and a confirm in a dialog. requestData fetches pages of Constant.DEFAULT_SIZE rows
 * into mLists through MyAskParser. requestData2 deletes a question by its id through CommonParser.
 * requestData3 runs from onCreate only when Constant.ask_clear is set, and it only logs whether
 * the red dot was cleared. The long-press handlers, the dialog and the delete callback share
 * delete_position and long_click_position: the first picks the row to delete, the second
 * highlights it until the dialog closes. onStop cancels requests under both parser class names.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.ListViewForScrollView;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.dialog.AskDialog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.model.pcenter.adapter.AdapterMyComment2;
import com.obvevex.mtia.model.pcenter.parser.MyAskParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAskFragment extends CommonFragment implements
		XListView.IXListViewListener {

	/**
	 * Log tag used in onCreate.
	 */
	private String tag = "MyAskFragment";
	private XListView mXListView;
	private CommonAdapter<Question> mAdapter;
	private TextView nodata;
	/**
	 * Rows from every page loaded since the last successful page-1 response; the adapter is built
	 * once over this same list.
	 */
	private ArrayList<Question> mLists = new ArrayList<Question>();
	/**
	 * 1-based page sent with each list request; onLoadMore raises it, onRefresh resets it and a
	 * failed request steps it back.
	 */
	private int page = 1;
	/**
	 * Index into mLists of the question to delete, set by a long press and read when the dialog is
	 * confirmed; it starts at -1.
	 */
	int delete_position = -1;
	/**
	 * Index of the row drawn highlighted; the dialog's dismiss listener sets it back to -1.
	 */
	int long_click_position = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The flag decides whether the red-dot clearing request is sent before the first page is
		// loaded.
		if (Constant.ask_clear) {
			requestData3();
		}
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		return inflater.inflate(R.layout.fragment_myask, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initView(view);
		initData();
	}

	private void initTitle() {
		setTitleText(R.string.message);
		// 设置左侧-返回按钮一直显示
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

	}

	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		// Refresh is available immediately, but load-more waits until a full page shows more data
		// may exist.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
	}

	private void initData() {
		// Because the adapter keeps a reference to mLists, later changes to that list only need
		// notifyDataSetChanged.
		mAdapter = new CommonAdapter<Question>(getActivity(), mLists,
				R.layout.item_ask_two) {

			@Override
			public void convert(ViewHolder holder, final Question item, final int position) {
				
				ImageLoader.getInstance()
				.displayImage(item.getqAvatar(),
						(RoundImageView)holder.getView(R.id.item_icon_user),
				ImageLoaderUtil.mUserIconLoaderOptions);//图片加载
				
				holder.setText(R.id.item_time_user, item.getqTime());
				// The question prefix is wrapped in an HTML font tag so it renders in red,
				// followed by the replying user in brackets and the question text.
				Spanned questionText = Html.fromHtml("<font color=red>问</font>" + "【"
						+ item.getrUser() + "】" + "："
						+ item.getQuestion());

				TextView item_question= (TextView) holder.getView(R.id.item_question);
				item_question.setText(questionText);
				
            	
				ListViewForScrollView scrollListView = (ListViewForScrollView) holder
						.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout=(LinearLayout)holder
				.getView(R.id.goods_listView_layout);
				
				LinearLayout item_myask_layout=(LinearLayout)holder.getView(R.id.item_myask_layout);
				// Only the row at long_click_position gets the highlight colour; every other row
				// is reset to transparent, because rows are recycled.
				if(long_click_position==position){
					item_myask_layout.setBackgroundColor(getResources().getColor(R.color.list_item_click_color2));
				}else{
					item_myask_layout.setBackgroundResource(R.color.transparent);
				}
				
				// The nested reply list is shown only when the question has replies, and each bind
				// sets a new AdapterMyComment2 on it.
				if(item.getReplyList()!=null&&item.getReplyList().size()>0){
					AdapterMyComment2 rAdapterReply = new AdapterMyComment2(
							getActivity(), item.getReplyList());
					scrollListView.setAdapter(rAdapterReply);
					goods_listView_layout.setVisibility(View.VISIBLE);
					
					scrollListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int replyPosition, long id) {
							// A long press on any reply targets the enclosing question, using the
							// already 0-based adapter position rather than the reply's own
							// position.
							delete_position=position;
							long_click_position=position;
							mAdapter.notifyDataSetChanged();
							showDeleteDialog();
							return true;
						}
					});
				}else{
					goods_listView_layout.setVisibility(View.GONE);
				}
			}

		};
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the load-more footer after the rows is no row
				if (position > mLists.size())
					return false;
				// One is subtracted for the XListView header at position 0, so a long press on
				// position 1 selects mLists index 0.
				delete_position=position-1;
				long_click_position=position-1;
				mAdapter.notifyDataSetChanged();
				showDeleteDialog();
			
				return true;
			}
		});
		
	}

	private void showDeleteDialog() {
		// Confirm/cancel dialog asking whether to delete this item.
		AskDialog dialog =new AskDialog(getActivity(),"提示","是否删除该条数据？","确定","取消");
		dialog.setListener(new AskDialog.OnAskDialogClickListener() {

			@Override
			public void onAskDialogConfirm() {
				// Confirming deletes the question chosen by the most recent long press; cancelling
				// sends nothing.
				requestData2(delete_position);
			}

			@Override
			public void onAskDialogCancel() {

			}
		});
		dialog.show();
		// The dismiss listener runs after either button, clearing the highlight whether or not a
		// delete was sent.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				
				long_click_position=-1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/user/askList");
		// Both page and size are sent, so the server returns at most DEFAULT_SIZE questions for
		// the requested page.
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");

		param.setmHttpURL(url);
		param.setmParserClassName(MyAskParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(),
				createMyReqErrorListener(), param);

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				// Hides the progress state before anything else, including when the fragment has
				// already been detached.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (isDetached())
					return;

				if (result.getmCode() == 0) {
					// A page-1 response replaces earlier rows, so a refresh shows no duplicates;
					// later pages are appended to the list.
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);

					List<Question> list = (List<Question>) result.getObject();
					if (list != null && list.size() > 0) {

						// A page shorter than DEFAULT_SIZE means no more data, so load-more is
						// turned off.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						// When the current page equals the number carried in getObject2, load-more
						// is turned off even after a full page.
						if (page == (Integer) result.getObject2()) {
							mXListView.setPullLoadEnable(false);
						}
						mLists.addAll(list);
					} else {
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();

					// The no-data hint is cleared as soon as any row exists and reads "no data
					// yet" otherwise.
					if (mLists != null && mLists.size() > 0) {
						nodata.setText("");
					} else {
						nodata.setText("暂无数据");
					}

				} else {
					// On a non-zero code the toast shows getmData from the result, and the list is
					// left as it was.
					SmartToast.showText(result.getmData());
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
				if (page > 1)
					page--;

				if (isDetached())
					return;

				showUIDialogState(false);
				// Stops both pull indicators so the list can be pulled again after a failure.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels queued requests under the two parser class names, which are the same names this
		// fragment passes as parser class names.
		RequestManager.getRequestQueue().cancelAll(MyAskParser.class.getName());
		RequestManager.getRequestQueue()
				.cancelAll(CommonParser.class.getName());
	}

	@Override
	public void onRefresh() {
		// Only the page is reset here; the old rows stay until a page-1 response succeeds.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestData();
	}

	/**
	 * Deletes the question at the given mLists index by its id; the index must be valid when this
	 * runs, and the success callback removes the row at that same index.
	 */
	public void requestData2(int position) {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/question/delask");
		url.setmGetParamPrefix("id").setmGetParamValues(
				mLists.get(position).getqID());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener2(position), createMyReqErrorListener2(),
				param);

	}

	private Response.Listener<Object> createMyReqSuccessListener2(final int position) {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The progress state shown by requestData2 is hidden whatever the outcome.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;

				if (isDetached())
					return;

				if (result.getmCode() == 0) {
					// The row is removed using the index captured when the request was sent, then
					// the adapter and the no-data hint are updated.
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
		};
	}

	private Response.ErrorListener createMyReqErrorListener2() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());

				if (isDetached())
					return;
				showUIDialogState(false);
				// A network failure leaves the row in place and shows a "delete failed" toast.
				SmartToast.showText("删除失败");
			}
		};
	}

	/**
	 * Sends type 6 to the points endpoint through CommonParser; no UI depends on the result.
	 */
	public void requestData3() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/user/points");
		url.setmGetParamPrefix("type").setmGetParamValues(6 + "");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener3(), createMyReqErrorListener3(),
				param);

	}

	private Response.Listener<Object> createMyReqSuccessListener3() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				if (isDetached())
					return;

				// Both outcomes are only logged, reporting whether the red dot for "my questions"
				// was cleared.
				if (result.getmCode() == 0) {
					Log.e("", "我的提问---红点消除成功");
				} else {
					Log.e("", "我的提问---红点消除失败");
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener3() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());

				if (isDetached())
					return;

				Log.e("", "我的提问---红点消除失败");
			}
		};
	}

}
