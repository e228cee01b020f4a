/*
 * Shows the first news tab, a pull-to-refresh list of messages fetched page by page with type 1.
 * requestData builds the query from the current page, and the success listener empties the list
 * for page 1 or appends later pages, decides whether more can be loaded, updates the empty text
 * and posts to the handler, which tells the tab listener how many items are held. onRefresh and
 * onLoadMore move the page number before calling requestData; the error listener steps it back.
 * onCreate starts the first request through the base class before any view exists.
 */
package com.obvevex.mtia.model.msg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.obvevex.mtia.model.msg.parser.NewsListParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NewsOneFragment
 * @Description: 新闻公告fragment
 */
public class NewsOneFragment extends CommonFragment implements XListView.IXListViewListener {
	private String tag = "NewsOneFragment";
	/** 控件 **/
	private XListView mXListView;
	private TextView nodata;

	/** 数据 **/
	private CommonAdapter<MyMessage> mAdapter;
	/**
	 * Backs the adapter directly; every change to it has to be followed by notifyDataSetChanged.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();

	/**
	 * Written by newInstance on the new instance; a fragment the system recreates has no listener.
	 */
	private int mPosition = -1;// 标签位置
	/**
	 * One-based; the error listener never lets it fall below 1.
	 */
	private int page = 1;// 当前页
	private OnTabTitleChangedListener mOnTabTieleChanged;

	/**
	 * Built with the no-argument Handler, so it runs on the thread that created the fragment;
	 * after each reply that reaches it, it passes this tab's position and item count to the
	 * listener.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mOnTabTieleChanged != null) {
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,
						mLists.size());
			}
		};
	};
	
	public static NewsOneFragment newInstance(int pos,
			OnTabTitleChangedListener onTabTieleChanged) {
		NewsOneFragment fragment = new NewsOneFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The first request goes through CommonFragment's startReqTask rather than by calling
		// requestData here.
		this.startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout params from the container are not applied.
		return inflater.inflate(R.layout.fragment_xlistview_noheader, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View v) {
		mXListView = (XListView) v.findViewById(R.id.xListview);
		nodata = (TextView) v.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked message's numeric id is passed as a string to open the detail
				// screen.
				MyMessage msg = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toNewsDetailActivity(
						NewsOneFragment.this,
						String.valueOf(msg.getmID()));
			}
		});
	}

	private void initData() {
		// The adapter reads mLists itself, so the reply handler edits that list in place and then
		// only signals the change.
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
				R.layout.item_news) {
			@Override
			public void convert(ViewHolder helper, MyMessage item, int position) {
				ImageView mProductImage = helper.getView(R.id.item_icon);
				ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), mProductImage, ImageLoaderUtil.mUserIconLoaderOptions2);
				helper.setText(R.id.item_issuer, item.getmTitle());
				helper.setText(R.id.item_title, item.getmContent());
				helper.setText(R.id.item_issuerTime, item.getmTime());
			}
		};
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		// The query carries type 1, the current page and a page size of Constant.DEFAULT_SIZE; the
		// parser class name set below is also what onStop passes to cancelAll.
		url.setmBaseUrl("https://api.newsapp.example/news/list");
		url.setmGetParamPrefix("type").setmGetParamValues("1");
		url.setmGetParamPrefix("page")
				.setmGetParamValues(page + "");
		url.setmGetParamPrefix("size")
				.setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(NewsListParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				// The pull indicators stop before the detach check, so they stop even for a
				// detached fragment.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (!isDetached()) {// 如果Fragment没有于activity分离
					if (result.getmCode() == 0) {
						// Clearing waits for a successful reply, so a failed refresh keeps the old
						// items on screen.
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						List<MyMessage> list = (List<MyMessage>) result.getObject();
						if (list != null
								&& list.size() > 0) {
							// Example: with a page size of 10, a reply of 7 items means no more
							// pages, so load-more goes off; 10 items turns it on unless the page
							// equals the value checked next.
							if(list.size() < Constant.DEFAULT_SIZE){
								mXListView.setPullLoadEnable(false);
							}else{
								mXListView.setPullLoadEnable(true);
							}
							// getObject2 must hold an Integer; a null there would fail when
							// unboxed.
							if(page == (Integer)result.getObject2()){
								mXListView.setPullLoadEnable(false);
							}
							// Pages are appended; the list is emptied above only when page 1 comes.
							mLists.addAll(list);
						} else {
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						// The empty text appears only when no items are held after this reply.
						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
						
					} else {
						// A non-zero code leaves the current items as they are and shows the
						// server's message.
						SmartToast.showText(result.getmData());
					}
					// Sent whatever the code, so the tab's count is refreshed after every reply
					// that reaches here.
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
				// Example: a failed load of page 3 sets the page back to 2, so the next load asks
				// for 3 again; a failed refresh stays at 1.
				page = Math.max(1, page - 1);
				if (!isDetached()) {// 如果Fragment没有于activity分离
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
		// Requests still waiting when the fragment stops are dropped, so their replies never
		// arrive; a pull-down they leave unfinished is ended here, so the list can be pulled again.
		RequestManager.getRequestQueue().cancelAll(
				NewsListParser.class.getName());
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The page goes up before the request; a failed request lowers it again.
		page++;
		requestData();
	}
}
