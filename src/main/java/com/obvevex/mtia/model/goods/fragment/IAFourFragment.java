/*
 * Shows a paged, pull-to-refresh list of MyMessage rows fetched from the attention list endpoint,
 * and opens the main screen for a tapped row. The first page is requested in onCreate. onRefresh
 * resets page to 1 and onLoadMore advances it, and both then call requestData. The success
 * listener clears mLists on page 1 and appends each page. It uses the page size and the second
 * result value to decide whether load-more stays on, and sets the empty label. After each
 * successful response, a message to handler reports mPosition with a count of -1 to the tab-title
 * listener.
 */
package com.obvevex.mtia.model.goods.fragment;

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
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.goods.parser.IAListParser4;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IAFourFragment extends CommonFragment  implements XListView.IXListViewListener{

	private String tag = "IAFourFragment";
	private XListView mXListView;
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private CommonAdapter<MyMessage> mAdapter;
	private TextView nodata;
	/**
	 * Set by newInstance on this instance only; null in a fragment the system re-creates.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 unless newInstance set it; handler forwards it as the tab position.
	 */
	private int mPosition = -1;
	/**
	 * 1-based page number shared by requestData, both listeners, onRefresh and onLoadMore.
	 */
	private int page = 1;


	/**
	 * Stores pos and the listener in the new fragment's fields.
	 */
	public static IAFourFragment newInstance(int pos,OnTabTitleChangedListener onTabTieleChanged) {
		IAFourFragment fragment = new IAFourFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.Loge(tag, "onCreate");
        // Issued in onCreate, so the first page is fetched once per fragment instance rather than
        // each time the view hierarchy is rebuilt.
        requestData();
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
		// Load-more starts off and is turned on only by the success listener, once a full page
		// arrives.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);// 下拉上啦的监听
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyMessage pMessage = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toIAMainActivity(getActivity(), pMessage);
			}
		});		
		
	}

	private void initData() {
		// The adapter wraps mLists itself, so the success listener's clear and addAll followed by
		// notifyDataSetChanged are what refresh the rows.
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
				R.layout.item_ia) {

			@Override
			public void convert(ViewHolder holder, MyMessage item,int position) {
				RoundImageView issuerIcon = holder.getView(R.id.item_icon);
				ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), issuerIcon, ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer, item.getmIssuer());
				holder.setText(R.id.item_issuerTime, "粉丝："+item.getFans()+" 发表："+item.getmTitle());
				holder.setText(R.id.item_title, item.getIdiograph());
			}
		};
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.appserver.example/attention/list");
		url.setmGetParamPrefix("sort").setmGetParamValues("1");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// The parser class name also tags the request; onDestroyView cancels requests by this name.
		param.setmParserClassName(IAListParser4.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
		
	}

	
	private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object object) {
            	ResultInfo result = (ResultInfo) object;
            	// Both indicators are stopped whichever gesture started the request, and before
            	// the detach check, so neither spinner is left running.
            	mXListView.stopLoadMore();
            	mXListView.stopRefresh();
                if(!IAFourFragment.this.isDetached()){
                	if(result.getmCode()==0){
                		if (page == 1) mLists.clear();
                		mXListView.setPullRefreshEnable(true);
                		List<MyMessage> list = (List<MyMessage>) result.getObject();
                		if(list!=null&&list.size()>0){
                			// A short page means no more rows. With a page size of 10, a reply of
                			// 7 items turns load-more off, while 10 items turns it on.
                			if(list.size()<Constant.DEFAULT_SIZE){
                				mXListView.setPullLoadEnable(false);
                			}else {
                				mXListView.setPullLoadEnable(true);
                			}
                			// Checked after the size test so it can override it: when page equals
                			// the Integer in getObject2, load-more is turned off even for a full
                			// page.
                			if(page==(Integer)result.getObject2()){
                				mXListView.setPullLoadEnable(false);
                			}
                			// New items are appended; the clear above on page 1 keeps rows
                			// from repeating.
                			mLists.addAll(list);
                		}else {
                        	// An empty or null list adds nothing; on page 1 the earlier clear
                        	// leaves the list empty and the label below shows the placeholder.
                        	mXListView.setPullLoadEnable(false);
                		}
                		mAdapter.notifyDataSetChanged();
                		if(mLists!=null && mLists.size()>0){
                			nodata.setText("");
                		}else {
                			nodata.setText("暂无数据");
                		}
                		
                	}else {
                		// A non-zero code leaves mLists and the load-more state untouched and
                		// shows the server's text; the handler message below still goes out.
                		SmartToast.showText(result.getmData());
                	}
                    // Posted rather than called directly, so the tab-title listener runs on a
                    // later pass of the handler's looper.
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load"+error.getMessage());
                // Undoes the increment from onLoadMore: a failed request for page 3 leaves page at
                // 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                if (page > 1) page--;
                if(!IAFourFragment.this.isDetached()){
                    // NET_FAILURE: hide the loading views and show the failure toast
                    mLoadHandler.removeMessages(Constant.NET_FAILURE);
                    mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
                	mXListView.stopLoadMore();
                	mXListView.stopRefresh();
                }
            }
        };
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued requests that carry the parser-name tag, so their listeners are not run
        // after this view is torn down.
        RequestManager.getRequestQueue().cancelAll(IAListParser4.class.getName());
    }

	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * constructs the fragment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mOnTabTieleChanged != null) mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, -1);
		}
	};

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success listener clear mLists before adding the fresh rows.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request; the error listener rolls it back on failure.
		page++;
		requestData();
	}
	

}
