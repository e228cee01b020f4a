/*
 * Shows a paged list of messages fetched from a server and lets the user follow or unfollow the
 * issuer of each message. A pull-to-refresh, a load-more, or either of two broadcasts sets the
 * page counter and calls requestData. The Volley success listener merges the parsed list into
 * mLists and posts handler code 2 to redraw. Which row adapter is used depends on whether stored
 * user info exists and on its type. A follow tap sends a second request, and on success announces
 * the change through OnShopCarLisManager, where this fragment registers in onCreate to receive
 * onAttentionChanged.
 */
package com.obvevex.mtia.model.home.fragment;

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
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.home.parser.HomeOneParser;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnAttentionChangedListener;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener to receive pull-to-refresh and load-more gestures, and
 * OnAttentionChangedListener to receive follow changes.
 */
public class HomeOneFragment extends CommonFragment implements XListView.IXListViewListener,
				OnAttentionChangedListener {
	
	/**
	 * Log tag, used only in onCreate here.
	 */
	private String		tag			= "HomeOneFragment";
	private XListView 	mXListView;
	/**
	 * Backing list shared with whichever adapter initData builds, so it is changed in place and
	 * the adapter is only notified. A page-1 success clears it, and it is never reassigned.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private CommonAdapter<MyMessage>  mAdapter;	
	/**
	 * One-based page number sent with each list request. onRefresh resets it to 1 and onLoadMore
	 * increments it before requesting. The error listener decrements it when above 1, so a failed
	 * load-more from page 1 to 2 leaves it at 1 and the next load-more asks for page 2 again.
	 */
	private int 		page=1;
	private TextView 	nodata;
	/**
	 * Read once in onCreate; null is treated as logged out. It picks the adapter and decides
	 * whether a follow tap sends a request or opens LoginActivity.
	 */
	UserInfo 			mUserInfo;
	
	/**
	 * Sets the fields directly on the new instance. pos is later sent back with the list size
	 * through handler code 0 to the tab-title listener.
	 */
	public static HomeOneFragment newInstance(int pos,OnTabTitleChangedListener onTabTieleChanged) 
	{
		HomeOneFragment fragment = new HomeOneFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 unless newInstance assigns it.
	 */
	private int mPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		
		// Loaded here because onCreate runs before onViewCreated, where initData reads it to
		// choose the adapter.
		mUserInfo =SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
		startReqTask(this);
		// Paired with the unregister call in onDestroy.
		OnShopCarLisManager.getShopCarLisManager().onAttentionChangedListener(this);
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. Code 0 reports the list size
	 * to the tab listener, code 1 refreshes from page 1, and code 2 redraws the list and updates
	 * the empty-state text.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mOnTabTieleChanged != null)
					mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,mLists.size());
				break;
			case 1:
				onRefresh();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				// The empty-state text appears only when a redraw finds no rows.
				if (mLists != null && mLists.size() > 0) {
					nodata.setText("");
				} else {
					nodata.setText("暂无数据");
				}
				break;
			default:
				break;
			}

		}
	};
	
	
	/**
	 * Both receivers are registered on the attaching activity and unregistered through
	 * getActivity() in onDestroy, so that call must reach the same activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//注册广播
		IntentFilter intentFilter = new IntentFilter("ia_add_message_broadcast");
		activity.registerReceiver(ACTION_ADD_MESSAGE_BROADCAST, intentFilter);
		
		//注册广播
		IntentFilter intentFilter2 = new IntentFilter("REFLASH_PUBLISH_2_BROADCAST");
		activity.registerReceiver(ACTION_REFLASH_PUBLISH_2_BROADCAST, intentFilter2);
	}

	//定义广播监听
	BroadcastReceiver ACTION_ADD_MESSAGE_BROADCAST=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts code 1 so the refresh runs as a later handler message, not inside onReceive.
			handler.sendEmptyMessage(1);
		}
	};

	BroadcastReceiver ACTION_REFLASH_PUBLISH_2_BROADCAST=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(1);
		}
	};
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_ADD_MESSAGE_BROADCAST);
		getActivity().unregisterReceiver(ACTION_REFLASH_PUBLISH_2_BROADCAST);
		OnShopCarLisManager.getShopCarLisManager().onUnAttentionChangedListener(this);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_one, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because initData calls setAdapter on mXListView.
		initView(view);
		initData();

	}

	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a successful response returns a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyMessage pMessage = (MyMessage)parent.getItemAtPosition(position);
				// Shortens the stored MyMessage itself, not just the displayed text: a
				// 120-character content becomes 50 characters in mLists and in the object passed
				// to the detail screen. Null content goes through the else branch unchanged.
				if(pMessage.getmContent()!=null&&pMessage.getmContent().length()>50){
					pMessage.setmContent(pMessage.getmContent().substring(0, 50));
				}else{
					pMessage.setmContent(pMessage.getmContent());
				}
				// Rows already marked 1 only set Constant.unread to true. Any other value sets it
				// false, marks the row as 1 so the adapter draws its title grey, and redraws.
				if(pMessage.getUnread()==1){
					Constant.unread = true;
				}else{
					Constant.unread = false;
					pMessage.setUnread(1);
					mAdapter.notifyDataSetChanged();
				}
				UIHelper.toHomeMessageDetailActivity(HomeOneFragment.this,pMessage);
			}
		});
		mXListView.setBackgroundResource(R.drawable.home_one_bg);
	}
	
	private void initData() {
		
		// Three adapters are possible. Stored type USER_TYPE_0 gets the user layout with follow
		// controls and an unread title colour. Any other type gets the ia layout with no follow
		// controls. No stored user gets the user layout without the unread colour.
		if(mUserInfo!=null)
		{
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,R.layout.item_home_msg_user)
				{

					@Override
					public void convert(ViewHolder holder, final MyMessage msg, int position) {
						
						ImageLoader.getInstance().displayImage(msg.getmIssuerIcon(),
								(RoundImageView)holder.getView(R.id.item_icon),
								ImageLoaderUtil.mUserIconLoaderOptions);
						holder.setText(R.id.item_issuer, msg.getmIssuer());
						holder.setText(R.id.item_issuerTime, msg.getmTime());
						TextView item_title = holder.getView(R.id.item_title);
						item_title.setText(msg.getmTitle());
						if(msg.getUnread()==1){
							item_title.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
						}else{
							item_title.setTextColor(getActivity().getResources().getColor(R.color.detail_black));
						}
						// Display-only truncation to the first 50 characters; the stored content
						// is not changed here.
						if (msg.getmContent() != null&&msg.getmContent().length() > 50) {
							holder.setText(R.id.item_content, msg.getmContent().substring(0, 50));
						} else {
							holder.setText(R.id.item_content, msg.getmContent());
						}
						holder.getView(R.id.item_content).setVisibility(View.VISIBLE);
						holder.setText(R.id.item_countComment, msg.getmCountComment());
						holder.setText(R.id.item_countFav, msg.getmCountFav());
						holder.setText(R.id.item_countPraise, msg.getmCountPraise());
						
						// An isPay value of "0" hides the badge. Any other value shows it with the
						// first label when fee is 0 and the second label otherwise.
						if(msg.getmIsPay().equals("0")){
							holder.getView(R.id.item_isPay).setVisibility(View.GONE);
						}else{
							holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
							if(msg.getFee()==0){
								holder.setText(R.id.item_isPay, "付费");
							}else{
							   holder.setText(R.id.item_isPay, "已付费");
							}
						}
						 
						holder.getView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the issuer screen with the result of
								// UIHelper.withoutContent(msg), not msg itself.
								UIHelper.toIAMainActivity(getActivity(), UIHelper.withoutContent(msg));
							}
						});
						
						TextView item_fav_text = holder.getView(R.id.item_fav_text);
						// "0" means not followed and shows the blue follow prompt. Any other value
						// shows the grey unfollow prompt.
						if(msg.getmIsAttention().equals("0"))
						{
							holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_nol);
							item_fav_text.setText("立即关注");
							item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_blue));
						}else
						{
							holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_press);
							item_fav_text.setText("取消关注");
							item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
						}
						
						holder.getView(R.id.item_fav_layout).setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								if(mUserInfo!=null)
								{
									// Sends the toggle request for this row's issuer. The row's
									// flag changes only later, through onAttentionChanged.
									requestData(msg);
								}else
								{
									getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
								}
								
							}
						});
					}
				};
			}else {
				// This layout binds no follow controls, so its rows cannot trigger
				// requestData(MyMessage).
				mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,R.layout.item_home_msg_ia) {

					@Override
					public void convert(ViewHolder holder, final MyMessage msg, int position) {
						RoundImageView avatar = holder.getView(R.id.item_icon);
						ImageLoader.getInstance().displayImage(msg.getmIssuerIcon(),
								avatar,
								ImageLoaderUtil.mUserIconLoaderOptions);
						holder.setText(R.id.item_issuer, msg.getmIssuer());
						holder.setText(R.id.item_issuerTime, msg.getmTime());
						TextView item_title = holder.getView(R.id.item_title);
						item_title.setText(msg.getmTitle());
						if(msg.getUnread()==1){
							item_title.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
						}else{
							item_title.setTextColor(getActivity().getResources().getColor(R.color.detail_black));
						}
						if (msg.getmContent() != null&&msg.getmContent().length() > 50) {
							holder.setText(R.id.item_content, msg.getmContent().substring(0, 50));
						} else {
							holder.setText(R.id.item_content, msg.getmContent());
						}
						holder.getView(R.id.item_content).setVisibility(View.VISIBLE);
						holder.setText(R.id.item_countComment, msg.getmCountComment());
						holder.setText(R.id.item_countFav, msg.getmCountFav());
						holder.setText(R.id.item_countPraise, msg.getmCountPraise());
						
						if(msg.getmIsPay().equals("0")){
							holder.getView(R.id.item_isPay).setVisibility(View.GONE);
						}else{
							holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
							if(msg.getFee()==0){
								holder.setText(R.id.item_isPay, "付费");
							}else{
							   holder.setText(R.id.item_isPay, "已付费");
							}
						}
						holder.getView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHelper.toIAMainActivity(getActivity(), UIHelper.withoutContent(msg));	
							}
						});
					}
				};
			}
		}else
		{
			// No unread colouring here, so rows marked read by a tap look the same as unread ones.
			mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,R.layout.item_home_msg_user)
			{

				@Override
				public void convert(ViewHolder holder, final MyMessage msg, int position) {
					
					RoundImageView avatar = holder.getView(R.id.item_icon);
					ImageLoader.getInstance().displayImage(msg.getmIssuerIcon(),
							avatar,
							ImageLoaderUtil.mUserIconLoaderOptions);
					holder.setText(R.id.item_issuer, msg.getmIssuer());
					holder.setText(R.id.item_issuerTime, msg.getmTime());
					holder.setText(R.id.item_title, msg.getmTitle());
					if (msg.getmContent() != null&&msg.getmContent().length() > 50) {
						holder.setText(R.id.item_content, msg.getmContent().substring(0, 50));
					} else {
						holder.setText(R.id.item_content, msg.getmContent());
					}
					holder.setText(R.id.item_countComment, msg.getmCountComment());
					holder.setText(R.id.item_countFav, msg.getmCountFav());
					holder.setText(R.id.item_countPraise, msg.getmCountPraise());
					
					if(msg.getmIsPay().equals("0")){
						holder.getView(R.id.item_isPay).setVisibility(View.GONE);
					}else{
						holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
						if(msg.getFee()==0){
							holder.setText(R.id.item_isPay, "付费");
						}else{
						   holder.setText(R.id.item_isPay, "已付费");
						}
					}
					 
					holder.getView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UIHelper.toIAMainActivity(getActivity(), UIHelper.withoutContent(msg));
						}
					});
					
					TextView item_fav_text = holder.getView(R.id.item_fav_text);
					if(msg.getmIsAttention().equals("0"))
					{
						holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_nol);
						item_fav_text.setText("立即关注");
						item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_blue));
					}else
					{
						holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_press);
						item_fav_text.setText("取消关注");
						item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
					}
					
					holder.getView(R.id.item_fav_layout).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// mUserInfo is assigned only in onCreate, so in this adapter it is
							// still null at click time and the tap opens LoginActivity.
							if(mUserInfo!=null)
							{
								requestData(msg);
							}else
							{
								getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
							}
							
						}
					});
				
				}
			};
		}
		mXListView.setAdapter(mAdapter);
	}
	
	@Override
	public void requestData() {
		
		// The "page" value comes from the field as set by onRefresh, onLoadMore or the error
		// rollback. Each request asks for Constant.DEFAULT_SIZE rows.
		RequestParam reqParam = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/message/list");
		url.setmGetParamPrefix("uid").setmGetParamValues("");
		url.setmGetParamPrefix("fee").setmGetParamValues("");
		url.setmGetParamPrefix("like").setmGetParamValues("0");
		url.setmGetParamPrefix("page").setmGetParamValues(page+"");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		reqParam.setmHttpURL(url);
		// onStop cancels queued requests under this same class name.
		reqParam.setmParserClassName(HomeOneParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),reqParam);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The dialog and both list indicators are stopped before the isDetached check, so
				// they are reset even when the result is dropped.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo)object;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (isDetached()) {
					return;
				}
				if(result.getmCode()==0){
					// Clearing only on a successful page 1 makes a refresh replace the rows, while
					// a later page appends.
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<MyMessage> list =(List<MyMessage>)result.getObject();
					if(list!=null&&list.size()>0){
						
						// A batch shorter than DEFAULT_SIZE is taken as the last page. Separately,
						// when page equals the Integer in getObject2, load-more is also turned
						// off: with that value at 3, a full page 3 still disables it.
						if(list.size()<Constant.DEFAULT_SIZE)
						{
							mXListView.setPullLoadEnable(false);
						}else
						{
							mXListView.setPullLoadEnable(true);
						}
						if(page==(Integer)result.getObject2())
						{
							mXListView.setPullLoadEnable(false);
						}
						mLists.addAll(list);
					}else{
						mXListView.setPullLoadEnable(false);
					}
						// Posted even for an empty batch, so the empty-state text is refreshed.
						handler.sendEmptyMessage(2);
						
				}else{
					// A non-zero code shows getmData as a toast. It leaves mLists and page
					// unchanged.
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
				// The rollback happens before the isDetached check, so page stays consistent even
				// when the UI is not touched.
				if (page > 1) page--;
				if (isDetached()) {
					return;
				}
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Drops pending list requests when the fragment stops. Follow requests use CommonParser's
		// name and are not cancelled here.
		RequestManager.getRequestQueue().cancelAll(HomeOneParser.class.getName());
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// A page-1 request makes the success listener clear mLists before adding rows.
		page =1;
		requestData();
	}

	//加在更多
	@Override
	public void onLoadMore() {
		// Incremented before the request. The error listener undoes it on failure.
		page++;
		requestData();
	}

	@Override
	public void onAttentionChanged(MyMessage message) {
		// With no rows loaded there is nothing to toggle, so it reloads page 1 instead.
		if(mLists!=null&&mLists.size() ==0)
		{
			mLists.clear();
			page =1;
			requestData();
		}else{
			// Every row by the same issuer is flipped, since one issuer can have several messages.
			// "0" becomes "1", and any other value becomes "0".
			for(int j=0;j<mLists.size();j++){
				if (message.getmIssuerID().equals(mLists.get(j).getmIssuerID())) {
					if(mLists.get(j).getmIsAttention().equals("0")){
						mLists.get(j).setmIsAttention("1");
					}else{
						mLists.get(j).setmIsAttention("0");
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sends the issuer id as the render parameter and parses the reply with CommonParser. The
	 * toggle direction is not sent, only the issuer.
	 */
	public void requestData(MyMessage message) {
			RequestParam reqParam = new RequestParamSub(getActivity());
			HttpURL url = new HttpURL();
			url.setmBaseUrl("https://api.service.example/attention/atte");
			url.setmGetParamPrefix("render").setmGetParamValues(message.getmIssuerID());	
			reqParam.setmHttpURL(url);
			reqParam.setmParserClassName(CommonParser.class.getName());
			RequestManager.getRequestData(getActivity(), 
										  CreatReqSuccessListener(message), 
										  CreateErrorListener(),
										  reqParam);
	}
	private Response.Listener<Object> CreatReqSuccessListener(final MyMessage message) {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				ResultInfo info = (ResultInfo)result;
				if(info.getmCode()==0){
					for(int j=0;j<mLists.size();j++){
						// Reads the first matching row's flag before onAttentionChanged flips it,
						// so "0" here means a follow just succeeded. If no row matches, no toast
						// is shown but the change is still announced.
						if (message.getmIssuerID().equals(mLists.get(j).getmIssuerID())) {
							if(mLists.get(j).getmIsAttention().equals("0"))
							{
								SmartToast.showText("关注成功");
							}else
							{
								SmartToast.showText("取消成功");
							}
							break;
						}
					}
					// Announces the change. This fragment's own rows flip through
					// onAttentionChanged, since it registered in onCreate.
					OnShopCarLisManager.getShopCarLisManager().onOnAttentionChangedListener(message);
				}
			}
		};
	}
	
	private Response.ErrorListener CreateErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// The toast is skipped when the fragment has no activity.
				if(getActivity()!=null){
					SmartToast.showText("操作失败,请重试");
				}
			}
		};
	}
}
