/*
 * Shows a paged list of questions fetched from the server, with any replies nested under each
 * question. requestData builds a request for the current page, RequestManager runs it and parses
 * it with AskFourParser, and the success listener merges the result into mLists, which the adapter
 * built in initData displays. Pull-to-refresh and a broadcast with action "ia_ask_broadcast" both
 * reset to page 1, and load-more advances page. After each successful response, handler reports
 * the list size to the tab listener under mPosition.
 */
package com.obvevex.mtia.model.ask.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.ListViewForScrollView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.model.ask.adapter.AdapterAskReply;
import com.obvevex.mtia.model.ask.parser.AskFourParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AskFourFragment extends CommonFragment implements
		XListView.IXListViewListener {

	private String tag = "AskFourFragment";

	private CommonAdapter<Question> mAdapter;
	private ArrayList<Question> mLists = new ArrayList<Question>();
	private int page = 1;
	private TextView nodata;

	/**
	 * Set by newInstance for this instance; one recreated by the system has no listener.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	private int mPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The first page is requested before onCreateView runs; its items go into mLists, the same
		// list the adapter created in initData wraps.
		requestData();
	}

	public static AskFourFragment newInstance(int pos,
			OnTabTitleChangedListener onTabTieleChanged) {
		AskFourFragment f = new AskFourFragment();
		f.mOnTabTieleChanged = onTabTieleChanged;
		f.mPosition = pos;
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter("ia_ask_broadcast");
		// Any broadcast with this action reloads from page 1 through onRefresh; the receiver is
		// unregistered in onDestroy.
		activity.registerReceiver(askSuccessReceiver, intentFilter);
	}

	/**
	 * Runs after every successful response, whatever its result code, so the tab at mPosition can
	 * show how many questions are loaded.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mOnTabTieleChanged != null) {
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,
						mLists.size());
			}
		}
	};

	BroadcastReceiver askSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	// onDestory 广播取消 解除注册；
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(askSuccessReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing a null root means the container's layout params are not applied to the inflated
		// view.
		return inflater.inflate(R.layout.fragment_xlistview_noheader2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private XListView mXListView;

	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
	}

	private void initData() {
		mAdapter = new CommonAdapter<Question>(getActivity(), mLists,
				R.layout.item_ask_two) {

			@Override
			public void convert(ViewHolder holder, Question item, int position) {
				ImageView avatarImage = (ImageView) holder
						.getView(R.id.item_icon_user);
				ImageLoader.getInstance().displayImage(item.getqAvatar(),
						avatarImage,
						ImageLoaderUtil.mUserIconLoaderOptions);
				Spanned questionText = Html
						.fromHtml("<font color=red>问</font>【"
								+ item.getrUser() + "】："
								+ item.getQuestion());
				TextView item_question = (TextView) holder
						.getView(R.id.item_question);
				item_question.setText(questionText);
				holder.setText(R.id.item_time_user, item.getqTime());

				ListViewForScrollView scrollListView = (ListViewForScrollView) holder
						.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout = (LinearLayout) holder
						.getView(R.id.goods_listView_layout);
				// Rows are recycled, so each bind either sets a fresh reply adapter or hides the
				// reply block; otherwise an old row's replies could show under another question.
				if (item.getReplyList() != null && item.getReplyList().size() > 0) {
					AdapterAskReply rAdapterReply = new AdapterAskReply(
							getActivity(), item.getReplyList());
					scrollListView.setAdapter(rAdapterReply);
					goods_listView_layout.setVisibility(View.VISIBLE);
				} else {
					goods_listView_layout.setVisibility(View.GONE);
				}
			}
		};
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.asksite.example/question/askList");
		// The query sends type fixed at 0, the current page, and Constant.DEFAULT_SIZE items per
		// page.
		url.setmGetParamPrefix("type").setmGetParamValues("0");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// onStop cancels requests by this same class name.
		param.setmParserClassName(AskFourParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				// Loading indicators are stopped before the detached check, so they end even when
				// the result is discarded.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (isDetached()) {
					return;
				}
				// Only code 0 updates the list; any other code shows getmData as a toast and
				// leaves the list unchanged.
				if (result.getmCode() == 0) {
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<Question> list = (List<Question>) result.getObject();
					if (list != null && list.size() > 0) {
						// A short page means nothing follows: with a size of 10, a response of 7
						// items turns load-more off and one of 10 turns it on.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						// getObject2 is read as an Integer; when it equals the current page,
						// load-more is turned off even after a full page.
						if (page == (Integer) result.getObject2()) {
							mXListView.setPullLoadEnable(false);
						}
						// Appends; page 1 has cleared the list above, so it replaces rather than
						// duplicates.
						mLists.addAll(list);
					} else {
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();

					// The empty-state text is set from the whole list, not from this response, so
					// an empty later page keeps earlier items and shows no message.
					if (mLists != null && mLists.size() > 0) {
						nodata.setText("");
					} else {
						nodata.setText("暂无数据");
					}
				} else {
					SmartToast.showText(result.getmData());
				}
				handler.sendEmptyMessage(0);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// The rollback runs before the detached check and never takes page below 1, so a
				// failed load-more is retried at the same page.
				if (page > 1) page--;
				if (isDetached()) {
					return;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		RequestManager.getRequestQueue().cancelAll(
				AskFourParser.class.getName());
		// A cancelled request calls no listener, so a refresh's loading state is ended here.
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success listener clear mLists before adding, so the list is
		// replaced.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Page advances before the request; a failed request rolls it back, so the next load-more
		// asks for the same page.
		page++;
		requestData();
	}
}
