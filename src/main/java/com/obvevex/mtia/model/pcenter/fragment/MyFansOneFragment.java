/*
 * Shows a paged list of the user's fans (the fans request with type 0) in an XListView, with
 * pull-to-refresh, load-more and long-press deletion. Loads go through requestData and its
 * listeners, which fill the shared mLists and the page counter. Deletes go through requestData2
 * for the row stored in delete_position by the long-click handler. After a successful delete, and
 * after every successful load, the handler reports the list size to the tab-title listener. A
 * broadcast receiver is registered on attach and unregistered on destroy, and it reloads page one
 * whenever the refresh action arrives.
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
import com.renrezo.base.utils.Utility;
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
import com.obvevex.mtia.model.pcenter.parser.MyFansOneParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFansOneFragment extends CommonFragment implements XListView.IXListViewListener{

	private String tag = "MyFansOneFragment";
	private XListView mXListView;
	private TextView nodata;
	private CommonAdapter<MyMessage> mAdapter;
	/**
	 * Backing list shared by the adapter, the paging listener, the delete flow and the tab-title
	 * callback; an index into it is the list position minus one.
	 */
	private ArrayList<MyMessage> mLists= new ArrayList<MyMessage>();
	
	/**
	 * One-based page requested next: onRefresh resets it to 1, onLoadMore raises it before
	 * requesting, and a failed load lowers it again.
	 */
	private int page = 1;
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 unless set by newInstance; passed back to the tab-title listener to say which tab
	 * changed.
	 */
	private int mPosition = -1;
	
	/**
	 * Both hold an mLists index (long-clicked position minus one). delete_position is read later
	 * by requestData2 and the delete success listener. long_click_position only drives the
	 * highlight and is reset to -1 when the dialog closes.
	 */
	int delete_position = -1;
	int long_click_position = -1;
	
	Handler handler = new Handler() {
		// The message content is ignored; each empty message just pushes the current mLists.size()
		// to the tab-title listener.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mOnTabTieleChanged != null)
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, mLists.size());//callback
		};
	};

	public MyFansOneFragment() {
	}
	public static MyFansOneFragment newInstance(int pos,OnTabTitleChangedListener ontabTiteChanged) {
		MyFansOneFragment fragment = new MyFansOneFragment();
		fragment.mOnTabTieleChanged = ontabTiteChanged;
		fragment.mPosition = pos;
		return fragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		startReqTask(this);
	}
	/**
	 * 注册刷新广播，收到后重新加载列表
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		IntentFilter intentFilter = new IntentFilter(Constant.ACTION_REFLASH_FANS_1);
		// Registered on the hosting activity, so onDestroy must unregister the same receiver
		// instance through getActivity().
		activity.registerReceiver(ACTION_BROADCAST, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_BROADCAST);
		super.onDestroy();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		// Load-more stays off until a response delivers a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setDividerHeight(10);
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// the load-more footer after the rows is no row
				if (position > mLists.size()) {
					return false;
				}
				// Example: a long press at list position 3 selects mLists index 2. Redrawing makes
				// convert paint that row with the highlight colour before the dialog opens.
				delete_position = position-1;
				long_click_position = position-1;
				mAdapter.notifyDataSetChanged();
				showDeleteDialog();
				return true;
			}
		});
	}
	
	private void showDeleteDialog() {
		AskDialog dialog = new AskDialog(getActivity(), "提示", "是否删除该粉丝？", "确定", "取消");
		dialog.setListener(new AskDialog.OnAskDialogClickListener(){
			@Override
			public void onAskDialogConfirm() {
				// A fan whose purchase count is a number above zero is a paying fan and is not
				// removed. An empty count or a count of 0 goes on to the remove request.
				String countPraise = mLists.get(delete_position).getmCountPraise();
				if (!Utility.isEmpty(countPraise) && Integer.parseInt(countPraise)>0) {
					SmartToast.showText("专家无法删除付费粉丝！");
				}else {
					requestData2();
				}
			}
			
			@Override
			public void onAskDialogCancel() {
				
			}
		});
		dialog.show();
		dialog.show();
		// Fires on confirm and on cancel alike, so the highlight is always cleared once the dialog
		// closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				long_click_position = -1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	
	private void initData() {
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_myfans) {
			// Rows are reused, so count and money are set to empty text whenever the purchase
			// count is empty or not above zero. Otherwise a recycled row would keep the previous
			// fan's values.
			@Override
			public void convert(ViewHolder holder, MyMessage item, final int position) {
				// 加载icon
				RoundImageView mProductImage = (RoundImageView) holder.getView(R.id.item_icon);
				ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), mProductImage, ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer, item.getmIssuer());
				holder.setText(R.id.item_issuerTime, item.getmTime());

				if (!Utility.isEmpty(item.getmCountPraise())) {
					if (Integer.parseInt(item.getmCountPraise())>0) {
						holder.setText(R.id.item_count, "购买次数："+item.getmCountPraise());
						holder.setText(R.id.item_money, "消费金额："+item.getmIsPay()+"元");
					}else {
						holder.setText(R.id.item_count, "");
						holder.setText(R.id.item_money,"");
					}
				}else {
					holder.setText(R.id.item_count, "");
					holder.setText(R.id.item_money,"");
				}
				
				// The position here is the adapter index, which is why the long-click handler
				// stores position-1 for this comparison.
				if (long_click_position == position) {
					holder.getView(R.id.onLongClickLayout).setBackgroundColor(getResources().getColor(R.color.list_item_click_color2));
				}else{
					holder.getView(R.id.onLongClickLayout).setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
		};
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		// GET request for one page of size Constant.DEFAULT_SIZE at the current page. The parser
		// class name passed here is the same name onStop hands to cancelAll.
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.fans-app.example/user/fans");
		url.setmGetParamPrefix("type").setmGetParamValues("0");
		url.setmGetParamPrefix("page").setmGetParamValues(page+"");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(MyFansOneParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				mXListView.stopLoadMore();
				// The refresh and load-more indicators are stopped before the detached check, so
				// they stop even when the result is then discarded.
				mXListView.stopRefresh();
				if (isDetached()) {
					return;
				}
				if (result.getmCode() == 0) {
					// Page one replaces the list (refresh or broadcast reload); any later page
					// appends to it.
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<MyMessage> list = (List<MyMessage>) result.getObject();

					if (list!=null&&list.size() > 0) {
						// A short page means no more rows. A full page turns load-more on unless
						// the page equals getObject2(), which is treated as the last page number.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						}else{
							mXListView.setPullLoadEnable(true);
						}
						if (page == (Integer) result.getObject2()) {
							mXListView.setPullLoadEnable(false);
						}
						mLists.addAll(list);
					}else{
						// An empty or null page also turns load-more off and leaves the current
						// rows in place.
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged(); 
					if (mLists!=null && mLists.size()>0) {
						nodata.setText("");
					}else{
						nodata.setText("暂无数据");
					}
				}else{
					SmartToast.showText(result.getmData());
				}
				// Runs for non-zero result codes too, so the tab title always matches mLists after
				// a load.
				handler.sendEmptyMessage(0);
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
				// The page rollback above happens even when detached; only the view calls are
				// skipped.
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
		// Pending list and delete requests are both dropped when the fragment stops, so their
		// listeners do not run against a stopped fragment.
		RequestManager.getRequestQueue().cancelAll(MyFansOneParser.class.getName());
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
	}
	
	
	public void requestData2() {
		// The progress state set here is cleared by whichever of the two delete listeners runs.
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.fans-app.example/attention/removeFans");
		url.setmGetParamPrefix("fid").setmGetParamValues(mLists.get(delete_position).getmIssuerID()+"");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener2(), createMyReqErrorListener2(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener2() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				if (isDetached()) {
					return;
				}
				if (result.getmCode() == 0) {
					// The row is removed locally without reloading, so page and the load-more
					// state stay as they were.
					mLists.remove(delete_position);
					mAdapter.notifyDataSetChanged(); 
					SmartToast.showText("删除成功");
					
					if (mLists!=null && mLists.size()>0) {
						nodata.setText("");
					}else{
						nodata.setText("暂无数据");
					}
					//广播通知另一个粉丝页面刷新
					getActivity().sendBroadcast(new Intent(Constant.ACTION_REFLASH_FANS_2)); 
					//刷新标签标题
					handler.sendEmptyMessage(0); 
				}else{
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
				if (!isDetached()) {
					// A failed delete leaves mLists and the tab title untouched.
					showUIDialogState(false);
					SmartToast.showText("删除失败");
				}
			}
		};
	}
	
	
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success listener clear mLists before adding the new page.
		page = 1;
		requestData();
	}
	
	@Override
	public void onLoadMore() {
		// Raised before the request. If the request fails, the error listener lowers it again so
		// the same page is retried.
		page++;
		requestData();
	}
	
	/**
	 * 收到刷新广播后重新加载列表
	 */
	BroadcastReceiver ACTION_BROADCAST = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Triggered by the ACTION_REFLASH_FANS_1 broadcast registered in onAttach. This
			// fragment itself only sends ACTION_REFLASH_FANS_2.
			onRefresh();
		}
	};
}
