/*
 * Shows a paged, pull-to-refresh list of users. Each row opens the IA main screen for that entry.
 * page holds the page to fetch: onRefresh resets it to 1, and onLoadMore increments it before
 * calling requestData. The success listener clears mLists for page 1 and otherwise appends, and
 * load-more stays on only while full pages arrive and page has not reached the response's object2.
 * A failed request rolls page back. Every non-error response posts to handler, which reports to
 * the tab listener with mPosition.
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
import com.obvevex.mtia.model.goods.parser.IAListParser5;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IAFiveFragment extends CommonFragment implements XListView.IXListViewListener {
	/**
	 * Log tag used in onCreate.
	 */
	private String tag = "IAFiveFragment";
	private CommonAdapter<MyMessage> mAdapter;
	private XListView mXListView;
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	/**
	 * 1-based number of the page being requested. The listeners read it to decide whether to clear
	 * or append.
	 */
	private int page = 1;
	private TextView nodata;
	/**
	 * Set by newInstance on this instance only; null in a fragment the system re-creates.
	 */
	private int mPosition = -1;
	/**
	 * Set only through newInstance and not saved in arguments, so a fragment re-created by the
	 * system has none, and handler then skips the callback.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	
	/**
	 * Stores pos and the listener directly on the instance, not in an arguments Bundle, so neither
	 * survives the system re-creating the fragment.
	 */
	public static IAFiveFragment newInstance(int pos,OnTabTitleChangedListener onTabTieleChanged){
		IAFiveFragment fragment = new IAFiveFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return  fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// Starts fetching page 1 before any view exists.
		requestData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout_ attributes are ignored.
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
		// Load-more stays off until a response returns a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the parent's getItemAtPosition so that any header rows the list adds are
				// accounted for in position.
				MyMessage pMessage = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toIAMainActivity(getActivity(), pMessage);
			}
		});
	}

	private void initData() {
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_ia) {

			// The second text line joins the fan count and getmTitle, for example "粉丝：12 发表：3".
			public void convert(ViewHolder holder, MyMessage item, int position) {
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
		url.setmBaseUrl("https://api.app.example/attention/list");
		// Query parameters are sort, the current page and the page size from
		// Constant.DEFAULT_SIZE.
		url.setmGetParamPrefix("sort").setmGetParamValues("2");
		url.setmGetParamPrefix("page").setmGetParamValues(page+"");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + ""); //每页15
		param.setmHttpURL(url);
		param.setmParserClassName(IAListParser5.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() { 
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				// Both spinners are stopped before the detach check, so they never stay spinning
				// after a response.
				mXListView.stopLoadMore();
				mXListView.stopRefresh(); 

				if (isDetached()) {
					return;
				}
				if (result.getmCode() == 0) {
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<MyMessage> list = (List<MyMessage>) result.getObject();
					if (list != null && list.size() > 0) {
						// With a page size of 15, a page of 10 items turns load-more off and a
						// page of 15 turns it on. If page equals object2, for example page 3 with
						// object2 3, load-more is turned off anyway.
						if (list.size() < Constant.DEFAULT_SIZE)
							mXListView.setPullLoadEnable(false);
						else
							mXListView.setPullLoadEnable(true); // 加载更多

						if (page == (Integer) result.getObject2())
							mXListView.setPullLoadEnable(false);
						// Pages are appended; page 1 has cleared mLists above.
						mLists.addAll(list);
					} else
						mXListView.setPullLoadEnable(false); // 加载更多

					mAdapter.notifyDataSetChanged();
					// The empty-data text appears only when the accumulated list is empty, not
					// merely when this page was empty.
					if (mLists != null && mLists.size() > 0) //无数据
						nodata.setText("");
					else
						nodata.setText("暂无数据");
				} else {
					SmartToast.showText(result.getmData());
				}
				// Sent after both a success and a non-zero server code, but never after a network
				// error.
				handler.sendEmptyMessage(0);
				
			}
		};
	}
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Undoes onLoadMore's increment so the same page is requested again next time.
				// page never goes below 1.
				if (page > 1) page--;
				if (!isDetached()) {
					// Removing before sending keeps at most one NET_FAILURE message queued.
					mLoadHandler.removeMessages(Constant.NET_FAILURE);
					mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}
	/**
	 * Created during field initialisation, so it runs on the thread that constructed the fragment.
	 * Every message, whatever its what value, reports mPosition with -1 to the tab listener.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (mOnTabTieleChanged != null) mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, -1);
		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels pending list requests by this parser's class name as the tag.
		RequestManager.getRequestQueue().cancelAll(IAListParser5.class.getName());
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the success listener clear mLists before it adds the new
		// items.
		page=1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestData();
	}
}
