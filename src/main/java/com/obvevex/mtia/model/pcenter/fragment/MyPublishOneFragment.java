/*
 * Shows the current user's status-0 messages in a paged pull-to-refresh list, and deletes one
 * after a long press and a confirm dialog. requestData builds the list query from the shared page
 * counter. onRefresh resets that counter to 1 and onLoadMore raises it; the success listener then
 * replaces mLists for page 1 and appends to it otherwise. Two broadcasts registered in onAttach
 * reset the list and reload it. Each successful delete, and each list response received while
 * attached, sends a handler message that reports the row count to the tab-title listener under
 * this fragment's tab position.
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
import com.obvevex.mtia.model.pcenter.parser.MyPublicOneParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPublishOneFragment extends CommonFragment implements
		XListView.IXListViewListener {

	private String tag = "MyPublishOneFragment";

	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Tab index passed back to the tab-title listener; it stays -1 unless set through newInstance.
	 */
	private int mPosition = -1;

	private XListView mXListView;

	private CommonAdapter<MyMessage> mAdapter;

	private TextView nodata;

	/**
	 * Backing list shared with the adapter and changed in place: loads add to it and deletes
	 * remove from it, so adapter positions index it directly.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();

	/**
	 * 1-based page sent as the page query value; refresh, load-more, the failed-load rollback and
	 * both broadcasts all change it.
	 */
	private int page = 1;

	/**
	 * Listener and position are stored straight on fields, not in an arguments Bundle.
	 */
	public static MyPublishOneFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged) {
		MyPublishOneFragment fragment = new MyPublishOneFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both receivers stay registered from onAttach until onDestroy, independent of whether a
		// view exists.
		IntentFilter intentFilter = new IntentFilter(Constant.ACTION_ADD_MESSAGE_SUCCESS);
		activity.registerReceiver(ACTION_ADD_MESSAGE_BROADCAST, intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter(Constant.ACTION_REFLASH_PUBLISH_1);
		activity.registerReceiver(ACTION_REFLASH_PUBLISH_BROADCAST, intentFilter2);
		
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_ADD_MESSAGE_BROADCAST);
		getActivity().unregisterReceiver(ACTION_REFLASH_PUBLISH_BROADCAST);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_xlistview_noheader, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		// Load-more starts off; the success listener turns it on only when a full page arrives.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyMessage pMessage = (MyMessage) parent
						.getItemAtPosition(position);
				// the row's own item: the detail gets a copy without the content
				UIHelper.toHomeMessageDetailActivity(MyPublishOneFragment.this,
						UIHelper.withoutContent(pMessage));
			}
		});


		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list position counts the header row; the load-more footer is no row
				if (position > mLists.size()) {
					return false;
				}
				// Both values index mLists, so list position 3 becomes item 2. delete_position
				// chooses the item that requestData2 deletes, and long_click_position drives the
				// highlight in convert.
				delete_position = position-1;
				long_click_position = position-1;
				
				// Redraws so the pressed row shows the highlight color while the dialog is open.
				mAdapter.notifyDataSetChanged();
				showDeleteDialog();
				return true;
			}
			
		});
	}

	private void showDeleteDialog() {
		AskDialog dialog = new AskDialog(getActivity(), "提示", "是否删除该条消息？", "确定", "取消");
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
		// Any close of the dialog, confirm or cancel, clears the highlight; delete_position stays
		// set for the delete request.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				long_click_position = -1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
				R.layout.item_mypublish) {
			@Override
			public void convert(ViewHolder holder, MyMessage item, int position) {

				holder.setText(R.id.item_title, item.getmTitle());
				// Content longer than 50 characters is cut to its first 50, so an 80-character
				// text shows characters 0 to 49.
				if(item.getmContent() != null&&item.getmContent().length()>50){
					holder.setText(R.id.item_content, item.getmContent().substring(0, 50));
				}else{
					holder.setText(R.id.item_content, item.getmContent());
				}

				holder.setText(R.id.item_issuerTime, item.getmTime());
				holder.setText(R.id.item_countComment, item.getmCountComment());
				holder.setText(R.id.item_countFav, item.getmCountFav());
				holder.setText(R.id.item_countPraise, item.getmCountPraise());
				
				
				if(item.getmIsPay().equals("0")){
					holder.getView(R.id.item_isPay).setVisibility(View.GONE);
				}else{
					holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
				}
				
				// position is the adapter index into mLists, the same scale as the header-adjusted
				// value stored on long press.
				if(long_click_position == position){
					holder.getView(R.id.onLongClickLayout).setBackgroundColor(getResources().getColor(R.color.list_item_click_color2));
				}else{
					holder.getView(R.id.onLongClickLayout).setBackgroundResource(R.drawable.listview_item_click_select);
				}
			
				
			}

		};
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.appservice.example/message/myMessage");
		// Query values are status 0, the current page and Constant.DEFAULT_SIZE rows per page.
		url.setmGetParamPrefix("status").setmGetParamValues("0");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// The parser class name goes to RequestManager with the request; onStop cancels by this
		// same name.
		param.setmParserClassName(MyPublicOneParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				
				// Both spinners stop, whichever gesture started the request.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						// Page 1 replaces the rows; later pages append.
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						@SuppressWarnings("unchecked")
						List<MyMessage> list = (List<MyMessage>) result
								.getObject();
						if (list != null && list.size() > 0) {
							// A page shorter than Constant.DEFAULT_SIZE ends paging; a full page
							// allows another load-more.
							if (list.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}

							// Load-more is also turned off when the current page equals the
							// Integer the parser placed in getObject2, even after a full page.
							if (page == (Integer) result
									.getObject2()) {
								mXListView.setPullLoadEnable(false);
							}

							mLists.addAll(list);
						} else {
							// An empty page turns off load-more and keeps rows already shown; on
							// page 1 the list was cleared above, so it ends empty.
							mXListView.setPullLoadEnable(false);
						}

						mAdapter.notifyDataSetChanged();

						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
					} else {
						SmartToast.showText(result.getmData());
					}
					
					
					// Sent for any response code while attached, so the tab count is refreshed
					// even when the server reports an error.
					handler.sendEmptyMessage(0);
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
				if (!isDetached()) {
					showUIDialogState(false);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending list and delete requests by the parser class names used in requestData
		// and requestData2, so their listeners are not called after stop.
		RequestManager.getRequestQueue().cancelAll(
				MyPublicOneParser.class.getName());

		RequestManager.getRequestQueue().cancelAll(
				CommonParser.class.getName());

	}
	/**
	 * Message contents are ignored; every message passes the tab position and current row count to
	 * the tab-title listener, when one was given.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (mOnTabTieleChanged != null)
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,mLists.size());
		}
	};
	
	
	int delete_position = -1;
	int long_click_position = -1;
	
	/**
	 * Both receivers do the same full reset: empty the list, redraw, and reload from page 1.
	 */
	BroadcastReceiver ACTION_ADD_MESSAGE_BROADCAST = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			requestData();
		}
	};
	
	BroadcastReceiver ACTION_REFLASH_PUBLISH_BROADCAST = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			requestData();
		}
	};


	public void requestData2() {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.appservice.example/message/delMsg");
		// Takes the id of the long-pressed row; delete_position must still point at that row in
		// mLists when this runs.
		url.setmGetParamPrefix("mid").setmGetParamValues(mLists.get(delete_position).getmID()+"");
		
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener2(), createMyReqErrorListener2(), param);

	}

	private Response.Listener<Object> createMyReqSuccessListener2() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				

				if (!isDetached()) {
					if (result.getmCode() == 0) {
						
						// Removes the row locally by the same index used to build the request, so
						// the list is not reloaded.
						mLists.remove(delete_position);
						mAdapter.notifyDataSetChanged();
						
						SmartToast.showText("删除成功");

						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
						
						// Announces the change on ACTION_REFLASH_PUBLISH_2 for any receivers
						// registered for that action.
						getActivity().sendBroadcast(new Intent(Constant.ACTION_REFLASH_PUBLISH_2));
						
						handler.sendEmptyMessage(0);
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
					// The row stays in the list, so a new long press can retry the delete.
					SmartToast.showText("删除失败");
				}
			}
		};
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the success listener replace the rows instead of appending.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request: page 2 becomes 3 for this load, and a failure takes it back
		// to 2.
		page++;
		requestData();
	}



}
