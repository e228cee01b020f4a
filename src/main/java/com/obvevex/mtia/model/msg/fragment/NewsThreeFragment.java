/*
 * Shows the third news tab, a pull-to-refresh list of messages requested page by page with type 3
 * and parsed by NewsListParser3. onCreate calls requestData straight away, before any view exists.
 * The success listener clears the list for page 1, adds the new items, decides whether more can be
 * loaded and shows or hides the empty text, then posts to the handler so the tab listener learns
 * the item count. The error listener steps the page back and stops the pull indicators; onStop
 * cancels queued requests tagged with the parser's class name.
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
import com.obvevex.mtia.model.msg.parser.NewsListParser3;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsThreeFragment extends CommonFragment implements XListView.IXListViewListener {
	private String tag = "NewsThreeFragment";
	/** 控件 **/
	private XListView mXListView;
	private TextView nodata;

	/** 数据 **/
	private CommonAdapter<MyMessage> mAdapter;
	/**
	 * Shared with the adapter as its data; only cleared and appended to, never replaced by a new
	 * list.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();

	/**
	 * Set by newInstance on the new instance, as in the other news tabs; a fragment the system
	 * recreates has no listener.
	 */
	private int mPosition = -1;// 标签位置
	/**
	 * Starts at 1 and is kept at 1 or above by the error listener.
	 */
	private int page = 1;// 当前页
	private OnTabTitleChangedListener mOnTabTieleChanged;

	/**
	 * Runs on the thread that created the fragment and reports this tab's position with its
	 * current item count; when no listener was given, nothing is sent.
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
	
	public static NewsThreeFragment newInstance(int pos,
			OnTabTitleChangedListener onTabTieleChanged) {
		NewsThreeFragment fragment = new NewsThreeFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		requestData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent view, so the container's layout params are not used.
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
		// Load-more is off until a reply holds a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked message's numeric id is sent as a string to the detail screen.
				MyMessage msg = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toNewsDetailActivity(
						NewsThreeFragment.this,
						String.valueOf(msg.getmID()));
			}
		});
	}

	private void initData() {
		// The adapter reads mLists directly; the reply handler edits that list and then calls
		// notifyDataSetChanged.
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
		url.setmBaseUrl("https://api.newsapp.example/news/list");
		// Same endpoint and paging as NewsOneFragment; only the type value 3 and the parser
		// differ.
		url.setmGetParamPrefix("type").setmGetParamValues("3");
		url.setmGetParamPrefix("page")
				.setmGetParamValues(page + "");
		url.setmGetParamPrefix("size")
				.setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// This class name also serves as the tag that onStop cancels by.
		param.setmParserClassName(NewsListParser3.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				// Indicators stop before the detach check, so they stop even for a detached
				// fragment.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (!isDetached()) {// 如果Fragment没有于activity分离
					if (result.getmCode() == 0) {
						// Old items are dropped only on a successful reply, so a failed refresh
						// keeps them.
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						List<MyMessage> list = (List<MyMessage>) result.getObject();
						if (list != null
								&& list.size() > 0) {
							// Example: if DEFAULT_SIZE is 20, a reply of 12 items ends loading
							// more, while 20 items allows it unless the current page matches
							// getObject2.
							if(list.size() < Constant.DEFAULT_SIZE){
								mXListView.setPullLoadEnable(false);
							}else{
								mXListView.setPullLoadEnable(true);
							}
							// getObject2 has to be an Integer; a null there would fail when
							// unboxed.
							if(page == (Integer)result.getObject2()){
								mXListView.setPullLoadEnable(false);
							}
							// New items are added after the old ones; they are cleared above only
							// when page 1 comes.
							mLists.addAll(list);
						} else {
							// An empty page also ends loading more; earlier pages stay in the
							// list.
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
						
					} else {
						// On a non-zero code the list is left as it is and the server text is
						// shown.
						SmartToast.showText(result.getmData());
					}
					// Sent for every reply that reaches here, whatever its code.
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
				// Example: a failed request for page 4 puts the page back at 3, and a failed
				// refresh keeps it at 1.
				page = Math.max(1, page - 1);
				if (!isDetached()) {// 如果Fragment没有于activity分离
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// A pull-down left unfinished by the cancelled request is ended, so it can be pulled again.
		RequestManager.getRequestQueue().cancelAll(
				NewsListParser3.class.getName());
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Paging starts again at 1; the list is emptied only when the reply comes.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request and lowered again if it fails.
		page++;
		requestData();
	}
}
