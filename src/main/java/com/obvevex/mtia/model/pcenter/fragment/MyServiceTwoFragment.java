/*
 * Follows the same flow as MyServiceOneFragment for services of type "0". requestData builds the
 * myServices query, the Volley success listener adds each page to mLists and sets the load-more
 * footer, and a Handler message reports the row count to the tab. onRefresh, called by pull-down
 * and by the pay-success broadcast, restarts at page 1; onLoadMore moves ahead one page, and the
 * error listener steps a failed move back. Rows use item_myservice2, which adds the post count and
 * has an avatar click that opens the issuer's main screen, with no buy button.
 */
package com.obvevex.mtia.model.pcenter.fragment;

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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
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
import com.obvevex.mtia.model.pcenter.bean.MyService;
import com.obvevex.mtia.model.pcenter.parser.MyServiceTwoParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我服务的(2)
 *
 */
public class MyServiceTwoFragment extends CommonFragment implements XListView.IXListViewListener{
	
	private String tag = MyServiceTwoFragment.class.getSimpleName();
	/**
	 * The adapter holds this same list, so it is refilled in place and never replaced.
	 */
	private ArrayList<MyService> mLists=new ArrayList<MyService>();
	private XListView mXListView;
	private CommonAdapter<MyService> mAdapter;
	/**
	 * Page sent in the query; it starts at 1 and is reset to 1 by onRefresh.
	 */
	private int page=1;
	private TextView nodata;
	
	/**
	 * Set by newInstance on this instance only; null in a fragment the system re-creates.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Reported with the row count; it stays -1 when the fragment was not built by newInstance.
	 */
	private int mPosition=-1;
	
	/**
	 * Sets the fields directly, so nothing survives if the system re-creates the fragment from its
	 * class.
	 */
	public static MyServiceTwoFragment newInstance(int pos,OnTabTitleChangedListener onTabTieleChanged){
		MyServiceTwoFragment fragment = new MyServiceTwoFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The list view and adapter that the listeners use are only set up in onViewCreated.
		startReqTask(this);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter=new IntentFilter("MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST");
		// Paired with the unregister call in onDestroy, both on the host activity.
		activity.registerReceiver(ACTION_PAY_SUCCESS_BROADCAST,intentFilter);
	}
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_PAY_SUCCESS_BROADCAST);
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
		mXListView=(XListView) view.findViewById(R.id.xListview);
		nodata=(TextView)view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays hidden until a successful page turns it on.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setDividerHeight(10);
	}
	
	private void initData() {
		// Uses item_myservice2 rows, whose title also carries the count from getMessages.
		mAdapter=new CommonAdapter<MyService>(getActivity(), mLists, R.layout.item_myservice2) {
			@Override
			public void convert(ViewHolder holder, final MyService item, int position) {
				ImageLoader.getInstance().displayImage(item.getAvatar(),
						(RoundImageView) holder
								.getView(R.id.item_icon),
						ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer, item.getUser());
				holder.setText(R.id.item_title, "粉丝："+item.getFans()+"\n发表："+item.getMessages());
				holder.setText(R.id.item_service_time, "服务形式："+item.getTimes()+"个月"+"\n起始时间："+item.getStart()+"\n到期时间："+item.getEnd());
				holder.setText(R.id.item_day, "剩余："+item.getDays()+"天");	
				// The only click handler per row opens the issuer's main screen with the row's
				// issuer fields.
				holder.getView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyMessage message=new MyMessage();
						message.setmIssuerIcon(item.getAvatar());
						message.setmIssuer(item.getUser());
						message.setFans(item.getFans());
						message.setIdiograph(item.getIdiograph());
						message.setmIsAttention(item.getmIsAttention());
						message.setmIssuerID(item.getUserid());
						UIHelper.toIAMainActivity(getActivity(),message);
					}
				});
			}
	        
        };
		mXListView.setAdapter(mAdapter);		
	}	


	
	@Override
	public void requestData() {
		RequestParam requestParam=new RequestParamSub(getActivity());
		HttpURL httpURL=new HttpURL();
		httpURL.setmBaseUrl("https://api.service.example/user/myServices");
		// type=0 is what separates this tab's request from the type=1 tab.
		httpURL.setmGetParamPrefix("type").setmGetParamValues("0");
		httpURL.setmGetParamPrefix("page").setmGetParamValues(page+"");
		httpURL.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		requestParam.setmHttpURL(httpURL);
		// This parser's class name is also the tag that onStop cancels.
		requestParam.setmParserClassName(MyServiceTwoParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),  createMyReqErrorListener(), requestParam);	
		}
		
	@SuppressWarnings("unchecked")
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
		    @Override
		    public void onResponse(Object response) {
		    	// Indicators stop first, so a detached fragment still leaves no spinner running.
		    	showUIDialogState(false);
		        ResultInfo resultInfo=(ResultInfo) response;
		        mXListView.stopLoadMore();
                mXListView.stopRefresh();
		        if(isDetached()){
		        	return;
		        }
		        // Any other code leaves the rows untouched and shows getmData in a toast.
		        if(resultInfo.getmCode()==0){
		        	if (page == 1) mLists.clear();
			         mXListView.setPullRefreshEnable(true);
			         List<MyService> list=(List<MyService>) resultInfo.getObject();
					 if(list!=null && list.size()>0){
						 // A short page, with fewer than DEFAULT_SIZE rows, is taken as the last
						 // one, so load-more turns off.
						 if(list.size()<Constant.DEFAULT_SIZE){
							 mXListView.setPullLoadEnable(false);
						 }else{
							 mXListView.setPullLoadEnable(true);
						 }
						 // Matching the Integer in getObject2 also ends load-more, even for a full
						 // page.
						 if(page==(Integer)resultInfo.getObject2()){
							 mXListView.setPullLoadEnable(false);
						 }
						 // Pages are appended; page 1 has emptied mLists above.
						 mLists.addAll(list);
					 }else{
						 // No rows on this page: existing rows stay, and load-more is disabled.
						 mXListView.setPullLoadEnable(false);
					 }
					 mAdapter.notifyDataSetChanged();
					 if(mLists!=null && mLists.size()>0){
						 nodata.setText("");
					 }else{
						 nodata.setText("暂无数据");
					 }
				 }else{
				 	SmartToast.showText(resultInfo.getmData());
			     }
		        // The row count goes to the tab after both success and server-error codes, but not
		        // after a Volley error.
		        handler.sendEmptyMessage(0);
		    }
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load"+error.getMessage());
				// A failed load-more asks for the same page next time.
				if(page>1){
					// For example, page 4 fails and becomes 3, so the next pull-up requests 4
					// again; a failed first page stays at 1.
					page--;
				}
				// The page is rolled back before this check, so the counter stays right even when
				// detached.
				if(isDetached()){
		        	return;
		        }
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}

	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// No listener when newInstance was never called (a fragment the system re-creates).
			if (mOnTabTieleChanged != null)
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, mLists.size());
		};
	};
	
	/**
	 * Reloads from the first page whenever the pay-success action is received.
	 */
	BroadcastReceiver ACTION_PAY_SUCCESS_BROADCAST=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};
	
	@Override
	public void onStop() {
		 super.onStop();
		 // Drops pending requests under the parser-name tag, so no listener runs for them after
		 // the stop.
		 RequestManager.getRequestQueue().cancelAll(MyServiceTwoParser.class.getName());
	}

	@Override
	public void onRefresh() {
		page=1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before requesting; the error listener rolls it back on failure.
		page++;
		requestData();
	}
	
}
