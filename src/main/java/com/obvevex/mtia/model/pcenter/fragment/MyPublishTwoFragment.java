/*
 * Shows the user's own messages (requested with status 1) in a paged pull-to-refresh list, and
 * deletes one after a long press and a confirm dialog. requestData fetches the page in the page
 * field. Its success listener replaces mLists on page 1 and appends on later pages, then decides
 * whether load-more stays on. A long press stores the row index in delete_position; confirming
 * calls requestData2, whose success listener removes that index and broadcasts
 * ACTION_REFLASH_PUBLISH_1. Loads, deletes and the two registered broadcasts all end by sending a
 * message to handler, which reports mLists.size() to the tab title listener.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renrezo.bean.ResultInfo;
import com.renrezo.dialog.AskDialog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.pcenter.parser.MyPublicTwoParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPublishTwoFragment extends CommonFragment implements
		XListView.IXListViewListener {
	/**
	 * Log tag passed to AppLog.
	 */
	private String tag = "MyPublishTwoFragment";

	/**
	 * Backing list shared with mAdapter; its indices are the row indices that delete_position and
	 * long_click_position refer to.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private XListView mXListView;
	private CommonAdapter<MyMessage> mAdapter;
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Tab index handed back to the title listener; stays -1 unless newInstance sets it.
	 */
	private int mPosition = -1;
	private TextView nodata;
	/**
	 * One-based page to request next; onLoadMore raises it before the request and the error
	 * listener lowers it again.
	 */
	private int page = 1;
	/**
	 * Index in mLists of the row chosen for deletion; set on long press and read by requestData2
	 * and its success listener.
	 */
	int delete_position = -1;
	/**
	 * Row drawn highlighted by convert; -1 means none, and closing the dialog sets it back to -1.
	 */
	int long_click_position = -1;

	// Reports the current item count to the tab title
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The listener is null when the fragment was not built through newInstance, so the
			// count is simply not reported.
			if (mOnTabTieleChanged != null)
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,
					mLists.size());
		}
	};

	BroadcastReceiver ACTION_ADD_MESSAGE_BROADCAST = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			// Emptying the list first and resetting page to 1 makes the next success listener
			// start a fresh list from the first page.
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			requestData();
		}
	};
	BroadcastReceiver ACTION_REFLASH_PUBLISH_BROADCAST = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			// Same reload as the add receiver, for ACTION_REFLASH_PUBLISH_2; this class itself
			// sends the _1 action, not this one.
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			requestData();
		}
	};

	/**
	 * Puts the tab index and title listener straight into fields, which the handler reads after
	 * each load or delete.
	 */
	public static MyPublishTwoFragment newInstance(int pos,
			OnTabTitleChangedListener onTabTieleChanged) {
		MyPublishTwoFragment fragment = new MyPublishTwoFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	/**
	 * Both receivers are registered here and unregistered in onDestroy, so each register has one
	 * matching unregister.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter(
				Constant.ACTION_ADD_MESSAGE_SUCCESS);
		activity.registerReceiver(ACTION_ADD_MESSAGE_BROADCAST,
				intentFilter);
		IntentFilter intentFilter2 = new IntentFilter(
				Constant.ACTION_REFLASH_PUBLISH_2);
		activity.registerReceiver(ACTION_REFLASH_PUBLISH_BROADCAST, intentFilter2);
	}

	/**
	 * Unregisters before super.onDestroy, using the same activity the receivers were registered
	 * on.
	 */
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_ADD_MESSAGE_BROADCAST);
		getActivity().unregisterReceiver(ACTION_REFLASH_PUBLISH_BROADCAST);
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The first page is requested before onCreateView runs; its listeners use mXListView and
		// nodata, which initView sets.
		requestData();
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root layout params from the XML are not applied against the
		// container.
		return inflater.inflate(
				R.layout.fragment_xlistview_noheader, null);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		// Load-more stays off until a response returns a full page.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the parent, so the list header offset is already accounted
				// for in position.
				MyMessage myMessage = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toAddMessageActivity(MyPublishTwoFragment.this, myMessage.getmID() + "", true);
			}
		});
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Offset by one for the list header; the load-more footer is no row
				if (position > mLists.size()) {
					return false;
				}
				// Row positions count the header, so the first data row (position 1) maps to
				// mLists index 0.
				delete_position = position - 1;
				long_click_position = position - 1;
				// Redraws so convert can highlight the row whose index now equals
				// long_click_position.
				mAdapter.notifyDataSetChanged();
				showDeleteDialog();
				return true;
			}
		});

	}

	/**
	 * Confirming starts the delete request; cancel does nothing beyond closing the dialog.
	 */
	private void showDeleteDialog() {
		AskDialog dialog = new AskDialog(getActivity(), "提示", "是否删除该条数据？",
				"确定", "取消");
		dialog.setListener(new AskDialog.OnAskDialogClickListener() {
			@Override
			public void onAskDialogConfirm() {
				requestData2();
			}

			@Override
			public void onAskDialogCancel() {

			}
		});
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Only the highlight is cleared here; delete_position keeps its value for the
				// delete request and its response.
				long_click_position = -1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
				R.layout.item_mypublish) {
			public void convert(ViewHolder viewHolder, MyMessage item,
					int position) {
				viewHolder.setText(R.id.item_title, item.getmTitle());

				// Content longer than 50 characters is cut to its first 50; for an 80-character
				// text only characters 0 to 49 show, while null or shorter text is set unchanged.
				if (item.getmContent() != null
						&& item.getmContent().length() > 50) {
					viewHolder.setText(R.id.item_content, item
							.getmContent().substring(0, 50));
				} else {
					viewHolder.setText(R.id.item_content,
							item.getmContent());
				}
				// The published-state block is always hidden in this list.
				viewHolder.getView(R.id.item_published_layout)
						.setVisibility(View.GONE);

				// Pay flag "0" hides the pay marker; any other value shows it.
				if (item.getmIsPay().equals("0")) {
					viewHolder.getView(R.id.item_isPay).setVisibility(
							View.GONE);
				} else {
					viewHolder.getView(R.id.item_isPay).setVisibility(
							View.VISIBLE);
				}
				// Both branches set a background, so a recycled row never keeps an old highlight.
				if (long_click_position == position) {
					viewHolder.getView(R.id.onLongClickLayout)
							.setBackgroundColor(
									getResources().getColor(
											R.color.list_item_click_color2));
				} else {
					viewHolder
							.getView(R.id.onLongClickLayout)
							.setBackgroundResource(
									R.drawable.listview_item_click_select);
				}
			}
		};
		mXListView.setAdapter(mAdapter);

	}

	/**
	 * Asks for status 1, the current page and DEFAULT_SIZE rows, parsed by MyPublicTwoParser;
	 * onStop cancels by this parser's class name.
	 */
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.publish-service.example/message/myMessage");
		url.setmGetParamPrefix("status").setmGetParamValues("1");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(MyPublicTwoParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object response) {
				ResultInfo result = (ResultInfo) response;
				// Both indicators stop before the detach check, so neither keeps spinning when the
				// fragment has left.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (isDetached()) {
					return;
				}

				if (result.getmCode() == 0) {
					// Page 1 replaces the list; any later page is appended below the rows already
					// loaded.
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<MyMessage> list = (List<MyMessage>) result.getObject();
					if (list != null && list.size() > 0) {
						// A short page ends paging: if 7 rows come back for a size of 10,
						// load-more turns off.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						// getObject2 is compared with the page as the last page number, so a full
						// page 3 when it holds 3 still turns load-more off.
						if (page == (Integer) result.getObject2()) {
							mXListView.setPullLoadEnable(false);
						}
						mLists.addAll(list);
					} else {
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();
					if (mLists != null && mLists.size() > 0) {
						nodata.setText("");
					} else {
						nodata.setText("暂无数据");
					}
				} else {
					// A non-zero code leaves the list untouched and shows the message from
					// getmData.
					SmartToast.showText(result.getmData());
				}
				// The tab count is sent after both a good and a bad code.
				handler.sendEmptyMessage(0);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// A failed load-more asks for the same page next time
				if (page > 1) {
					page--;
				}
				// The page is rolled back even when the fragment has already detached.
				if (isDetached()) {
					return;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}

	/**
	 * Cancels list and delete requests alike, so a delete pending here never reaches its
	 * listeners.
	 */
	public void onStop() {
		super.onStop();
		RequestManager.getRequestQueue().cancelAll(
				MyPublicTwoParser.class.getName());
		RequestManager.getRequestQueue().cancelAll(
				CommonParser.class.getName());
	}

	/**
	 * Shows the progress dialog, then sends the id of mLists.get(delete_position) for deletion,
	 * parsed by CommonParser.
	 */
	public void requestData2() {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.publish-service.example/message/delMsg");
		url.setmGetParamPrefix("mid").setmGetParamValues(
				mLists.get(delete_position).getmID() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener2(), createMyReqErrorListener2(),
				param);
	}

	private Response.Listener<Object> createMyReqSuccessListener2() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// The dialog is closed before the detach check, so it is closed on every response.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) response;
				if (isDetached()) {
					return;
				}
				if (result.getmCode() == 0) {
					// Removes the same index whose id was sent, then refreshes rows and the
					// empty-state text.
					mLists.remove(delete_position);
					mAdapter.notifyDataSetChanged();
					SmartToast.showText("删除成功");
					if (mLists != null && mLists.size() > 0) {
						nodata.setText("");
					} else {
						nodata.setText("暂无数据");
					}
					// Tells the other publish list (action _1) to reload; this fragment listens
					// only for _2 and the add action.
					getActivity().sendBroadcast(new Intent(Constant.ACTION_REFLASH_PUBLISH_1));
					handler.sendEmptyMessage(0);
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
				if (isDetached()) {
					return;
				}
				// On failure the row stays and the dialog closes only while attached.
				showUIDialogState(false);
				SmartToast.showText("删除失败");
			}
		};
	}

	/**
	 * Page 1 makes the success listener clear the list before adding the reply.
	 */
	public void onRefresh() {
		page = 1;
		requestData();
	}

	/**
	 * Raising the page first makes the request ask for the next page.
	 */
	public void onLoadMore() {
		page++;
		requestData();
	}

}
