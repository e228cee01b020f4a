/*
 * Shows a paged list of messages for the issuer carried in the host activity's "message" intent
 * extra, loaded through Volley with pull-to-refresh and load-more. The page field drives
 * requestData: onRefresh resets it to 1, onLoadMore raises it, and the error listener lowers it
 * again after a failure. The success listener clears the list on page 1, appends the returned
 * rows, turns load-more on or off and sets the empty-state text. After each response reaches an
 * attached fragment, the handler reports the item count to the tab-title listener. A broadcast
 * also triggers a reload from page 1.
 */
package com.obvevex.mtia.model.goods.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.goods.parser.IAMainOneParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class IAMainOneFragment extends CommonFragment implements XListView.IXListViewListener{
	private String tag = "IAMainOneFragment";
	private XListView mXListView;
	private TextView nodata;
	/**
	 * The backing list is shared by the adapter, the success listener and the tab-count handler;
	 * it is emptied only when a page-1 response succeeds.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private CommonAdapter<MyMessage> mAdapter;
	/**
	 * One-based number of the page being requested. onRefresh sets it to 1, onLoadMore adds one,
	 * and a failed request subtracts one unless it is already 1.
	 */
	private int page = 1;
	private MyMessage myMessage;
	/**
	 * Set by newInstance on this instance only; null in a fragment the system re-creates.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	private int mPosition = -1;
	
	/**
	 * Stores the listener and position in the new fragment's fields; they are not saved in the
	 * fragment's arguments.
	 */
	public static IAMainOneFragment newInstance(int pos,OnTabTitleChangedListener onTabTieleChanged){
		IAMainOneFragment fragment = new IAMainOneFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}
	
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reports the current item count to the tab title
			if (mOnTabTieleChanged != null) mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,mLists.size());
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// Every request sends this object's issuer ID as uid, so the host activity's intent must
		// carry a "message" extra.
		myMessage = (MyMessage)getActivity().getIntent().getExtras().get("message");
		startReqTask(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired. Any
		// broadcast with this action reloads the list from page 1.
		IntentFilter intentFilter = new IntentFilter("REFLASH_IA_MAIN_1_BROADCAST");
		activity.registerReceiver(ACTION_REFLASH_LIST_BROADCAST, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_REFLASH_LIST_BROADCAST);
		super.onDestroy();
	}
	
	BroadcastReceiver ACTION_REFLASH_LIST_BROADCAST = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.fragment_xlistview_noheader, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View view){
		mXListView = (XListView) view.findViewById(R.id.xListview);
	    nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		// Load-more starts disabled and is turned on only by a success response that returns a
		// full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyMessage pMessage = (MyMessage)parent.getItemAtPosition(position);
				pMessage.setmContent("");
				UIHelper.toHomeMessageDetailActivity(IAMainOneFragment.this, pMessage);
			}
		});
	}
	
	private void initData() {
		mAdapter = new CommonAdapter<MyMessage>(getActivity(),mLists,R.layout.item_mypublish) {
			@Override
			public void convert(ViewHolder holder, MyMessage item,int position) {
				holder.setText(R.id.item_title, item.getmTitle());				
				// Content longer than 50 characters is cut to its first 50; for example, a
				// 80-character text shows characters 0 to 49. Null content skips the cut.
				if((item.getmContent() != null) && item.getmContent().length() > 50) {
					holder.setText(R.id.item_content, item.getmContent().substring(0, 50));
				} else {
					holder.setText(R.id.item_content, item.getmContent());
				}
				
				holder.setText(R.id.item_issuerTime, item.getmTime());
				holder.setText(R.id.item_countComment,item.getmCountComment());
				holder.setText(R.id.item_countFav,item.getmCountFav());
				holder.setText(R.id.item_countPraise,item.getmCountPraise());
				// An isPay value of "0" hides the pay label. Any other value shows it, and its
				// text depends on whether getFee() is 1.
				if(item.getmIsPay().equals("0")){
					holder.getView(R.id.item_isPay).setVisibility(View.GONE);
				}else {
					holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
					if(item.getFee() == 1) {
						((TextView)holder.getView(R.id.item_isPay)).setText("已付费");
					} else {
						((TextView)holder.getView(R.id.item_isPay)).setText("付费");
					}
				}
			}
		};
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.app.example/attention/messages");
		// The chained prefix and value pairs supply the uid, page and size for this request.
		url.setmGetParamPrefix("uid").setmGetParamValues(myMessage.getmIssuerID());
		url.setmGetParamPrefix("page").setmGetParamValues(page+"");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// The same class name is passed to cancelAll in onDestroyView.
		param.setmParserClassName(IAMainOneParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(), createMyReqErrorListener(), param);
		
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				// Both spinners stop before the detach check, whatever the result code.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if(!isDetached()) {
					if (result.getmCode() == 0) {
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						List<MyMessage> list = (List<MyMessage>) result.getObject();
						if(list != null && list.size() > 0){
							// A page shorter than DEFAULT_SIZE means there are no more rows. A
							// full page enables load-more unless the next check turns it off.
							if(list.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							}else {
								mXListView.setPullLoadEnable(true);
							}
							// When the requested page equals the Integer in getObject2(),
							// load-more is turned off even after a full page. For example, page 3
							// with getObject2() of 3 leaves it disabled.
							if(page == (Integer)result.getObject2()){
								mXListView.setPullLoadEnable(false);
							}
							// Appends rows; a reload of page 1 has cleared the list above.
							mLists.addAll(list);
						}else {
							// A null or empty list turns load-more off. On page 1 the list was
							// already cleared, so the no-data text appears.
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						if(mLists !=null && mLists.size() >0){
							nodata.setText("");
						}else {
							nodata.setText("暂无数据");
						}
					} else {
						SmartToast.showText(result.getmData());
					}
					// Sent after every success callback that reaches an attached fragment,
					// including non-zero result codes, so the tab count follows mLists.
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
				// Reverses onLoadMore's increment. A failed page-1 request leaves page at 1.
				if (page > 1) page--;
				if(!isDetached()) {
					showUIDialogState(false);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels queued Volley requests tagged with the parser's class name, the same name
		// requestData sets on each request's parameters.
		RequestManager.getRequestQueue().cancelAll(IAMainOneParser.class.getName());
	}
	@Override
	public void onRefresh() {
		page = 1;
		requestData();
	}
	@Override
	public void onLoadMore() {
		// The error listener rolls the page back, so the next load-more asks for it again.
		page++;
		requestData();
	}
	

}
