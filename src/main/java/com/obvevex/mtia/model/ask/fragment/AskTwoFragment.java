/*
 * Lists questions from the "question/askList" endpoint with type 1, each showing its replies in a
 * nested list, in a pull-to-refresh XListView. onCreate calls requestData at once. onRefresh and
 * onLoadMore set page and call requestData, whose success listener clears the list on page 1,
 * appends rows, switches load-more and posts to handler, which reports the row count to the tab
 * listener. A receiver registered in onAttach for "ia_reply_success_broadcast" calls onRefresh, so
 * answering a question in AskThreeFragment reloads this list from page 1. The receiver is
 * unregistered in onDestroy.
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
import com.obvevex.mtia.model.ask.parser.AskTwoParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AskTwoFragment extends CommonFragment implements
		XListView.IXListViewListener {
	private String tag = "AskTwoFragment";
	private XListView mXListView;
	/**
	 * Backing list handed to the adapter; every change needs a notifyDataSetChanged before the
	 * rows change.
	 */
	private ArrayList<Question> mLists = new ArrayList<Question>();
	private CommonAdapter<Question> mAdapter;
	/**
	 * One-based page sent as the "page" query value; reset by onRefresh, incremented by onLoadMore
	 * and lowered again by the error listener while it is above 1.
	 */
	private int page = 1;
	/**
	 * Set by newInstance for this instance; one recreated by the system has no listener.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 unless newInstance sets it; it is sent with the row count.
	 */
	private int mPosition = -1;

	private TextView nodata;

	public static AskTwoFragment newInstance(int pos,
			OnTabTitleChangedListener onTabTieleChanged) {
		AskTwoFragment f = new AskTwoFragment();
		f.mOnTabTieleChanged = onTabTieleChanged;
		f.mPosition = pos;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The first request starts in onCreate, before onCreateView has built the list.
		requestData();

	}

	/**
	 * 接受消息广播，刷新回答
	 */
	BroadcastReceiver replySuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast restarts the list at page 1.
			onRefresh();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter(
				"ia_reply_success_broadcast");
		// Registered on the activity rather than on the fragment; the matching unregister is in
		// onDestroy.
		activity.registerReceiver(replySuccessReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Unregistered through getActivity(), the activity it was registered on in onAttach.
		getActivity().unregisterReceiver(replySuccessReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_xlistview_noheader2, null);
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
		// Load-more starts off and is turned on only when a full page arrives.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(AskTwoFragment.this);

	}

	private void initData() {
		mAdapter = new CommonAdapter<Question>(getActivity(), mLists,
				R.layout.item_ask_two) {
			@Override
			public void convert(ViewHolder holder, Question item, int position) {

				ImageView avatarImage = (ImageView) holder
						.getView(R.id.item_icon_user);
				ImageLoader.getInstance().displayImage(item.getqAvatar(),
						avatarImage, ImageLoaderUtil.mUserIconLoaderOptions);

				// The question is concatenated into markup, so HTML in the question text is
				// rendered too.
				Spanned questionText = Html.fromHtml("<font color=red>问：</font>"
						+ item.getQuestion());
				TextView item_question = (TextView) holder.getView(R.id.item_question);
				item_question.setText(questionText);
				holder.setText(R.id.item_time_user, item.getqTime());

				ListViewForScrollView scrollListView = (ListViewForScrollView) holder
						.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout = (LinearLayout) holder
						.getView(R.id.goods_listView_layout);
				// Each bind either sets a new reply adapter or hides the reply block, so the block
				// always matches the bound item.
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
		url.setmBaseUrl("https://api.askservice.example/question/askList");
		// The type value is fixed at 1 for this list.
		url.setmGetParamPrefix("type").setmGetParamValues("1");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");

		param.setmHttpURL(url);
		param.setmParserClassName(AskTwoParser.class.getName());

		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Indicators are stopped before the detached check, so they end even if the result
				// is ignored.
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ResultInfo result = (ResultInfo) object;
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						// Only page 1 clears the list, so a refresh replaces rows while later
						// pages append.
						if (page == 1) mLists.clear();
						List<Question> list = (List<Question>) result
								.getObject();
						if (list != null && list.size() > 0) {
							mXListView.setPullRefreshEnable(true);
							// A short page ends paging; for example, with a size of 10, a reply of
							// 4 rows turns load-more off.
							if (list.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}
							// getObject2 is unboxed and compared with page; on a match, load-more
							// turns off even after a full page.
							if (page == (Integer) result.getObject2()) {
								mXListView.setPullLoadEnable(false);
							}
							mLists.addAll(list);
						} else {
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();

						// The empty label follows the whole list, not only the latest page.
						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
					} else {
						SmartToast.showText(result.getmData());
					}
					// Sent for any result code, so the tab count is updated even after a toast.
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
				// Rolls back onLoadMore's increment so the same page is asked for next time; page
				// 1 is kept.
				if (page > 1) page--;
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
		// Cancels only requests tagged with this parser's class name, the list requests made by
		// requestData.
		RequestManager.getRequestQueue().cancelAll(
				AskTwoParser.class.getName());
		// A cancelled request calls no listener, so a refresh's loading state is ended here.
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success listener clear the list before adding rows.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The page number is incremented before the request; the error listener rolls it back.
		page++;
		requestData();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mOnTabTieleChanged != null) {
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,
						mLists.size());
			}

		};
	};

}
