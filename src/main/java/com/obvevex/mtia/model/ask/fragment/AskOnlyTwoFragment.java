/*
 * Shows the question history for the issuer of the message in the host activity's intent, as a
 * pull-to-refresh list loaded a page at a time. onCreate reads that message and requests page 1.
 * The success listener replaces or extends mLists, decides whether load-more stays on, and reports
 * the row count to the tab title listener through the handler. onRefresh and onLoadMore set page
 * and request again. The receiver registered in onAttach refreshes when AskOnlyOneFragment
 * broadcasts ia_ask_broadcast after a question is sent.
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
import com.obvevex.mtia.bean.MyMessage;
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

/**
 * 提问历史信息
 * @FileName: AskOnlyTwoFragment.java 
 * @Package com.obvevex.mtia.model.ask.fragment 
 */
public class AskOnlyTwoFragment extends CommonFragment implements XListView.IXListViewListener{
	
	private String tag = "AskFourFragment";
	/**
	 * Built over mLists itself, so changes to the list appear after notifyDataSetChanged.
	 */
	private CommonAdapter<Question> mAdapter;
	private XListView mXListView;
	/**
	 * Set by newInstance for this instance; one recreated by the system has no listener.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	private int mPosition = -1;
	/**
	 * Rows shown by mAdapter; their count is what the title listener receives.
	 */
	private ArrayList<Question> mLists = new ArrayList<Question>();
	/**
	 * 1-based page that the next request asks for; onRefresh resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	private TextView nodata;
	private MyMessage message;
	
	public static AskOnlyTwoFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged) {
		AskOnlyTwoFragment fragment = new AskOnlyTwoFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// Needs a "message" extra on the host intent; its issuer id selects whose history is
		// loaded.
		message = (MyMessage) getActivity().getIntent().getExtras().get("message");
		// The first page is requested in onCreate, before the view is created, so loading begins
		// as soon as the fragment exists.
		requestData();
	}
	
	/**
	 * Reports mLists.size() as the title count, so the tab shows how many questions are loaded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//修改Fragment Title
			if(mOnTabTieleChanged != null)
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, mLists.size());
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 注册提问成功广播，收到后刷新列表
		IntentFilter intentFilter = new IntentFilter(
				"ia_ask_broadcast");
		// Registered on the activity and removed in onDestroy through getActivity(), so the
		// receiver is active from onAttach until onDestroy.
		activity.registerReceiver(askSuccessReceiver,
				intentFilter);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(askSuccessReceiver);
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
		// Pull-to-refresh is on from the start; load-more stays off until a response returns a
		// full page.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
	}
	
	private void initData() {
		//每个Item数值绑定
		mAdapter = new CommonAdapter<Question>(getActivity(), mLists,R.layout.item_ask_two) {
			@Override
			public void convert(ViewHolder holder, final Question item,
					int position) {
				//设置用户头像
				ImageView avatarImage = holder.getView(R.id.item_icon_user);
				ImageLoader.getInstance().displayImage(item.getqAvatar(), avatarImage, ImageLoaderUtil.mUserIconLoaderOptions);
				//设置问题
				Spanned questionText = Html.fromHtml("<font color=red>问："+"</font>"
						+item.getQuestion());
				TextView item_question = holder.getView(R.id.item_question);
				item_question.setText(questionText);
				//设置时间
				holder.setText(R.id.item_time_user, item.getqTime());
				//回复列表
				ListViewForScrollView scrollListView = holder.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout = holder.getView(R.id.goods_listView_layout);
				if(item.getReplyList() != null&&item.getReplyList().size()>0){
					AdapterAskReply rAdapterReply = new AdapterAskReply(getActivity(), item.getReplyList());
					scrollListView.setAdapter(rAdapterReply);
					goods_listView_layout.setVisibility(View.VISIBLE);
				}else {
					goods_listView_layout.setVisibility(View.GONE);
				}
			}
		};
		mXListView.setAdapter(mAdapter);
	}
	
	@Override
	public void requestData() {
		RequestParam param =   new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.askservice.example/question/askList");
		url.setmGetParamPrefix("type").setmGetParamValues("0");
		// sender is the intent message's issuer id; page and size ask for the current page of
		// Constant.DEFAULT_SIZE rows.
		url.setmGetParamPrefix("sender").setmGetParamValues(message.getmIssuerID());
		url.setmGetParamPrefix("page").setmGetParamValues(page+"");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(AskFourParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings({ "unchecked"})
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo)object;
				// Both loading indicators are stopped, since either a refresh or a load-more may
				// have started this request.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if(isDetached()) //如当前界面已经销毁，及时退出
					return;
				if (result.getmCode() == 0) {
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<Question> list =  (List<Question>) result.getObject();
					if(list != null && list.size() > 0){
						// Load-more stays on only for a full page that is not the last, e.g. with
						// DEFAULT_SIZE 10, 10 rows on page 2 of 3 keep it on, while 7 rows, or any
						// count on page 3 of 3, turn it off; getObject2 is compared with page as
						// the last page number.
						if(list.size()<Constant.DEFAULT_SIZE){
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						if(page == (Integer)result.getObject2()){
							mXListView.setPullLoadEnable(false);
						}
						// Pages are appended; page 1 has cleared the list above, so it does not
						// duplicate old rows.
						mLists.addAll(list);
					}else {
						// An empty page turns off load-more; on page 1 it leaves the list empty
						// after the clear above.
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();
					// The empty-state text follows the whole list, not just this page.
					if(mLists != null && mLists.size() > 0){
						nodata.setText("");
					}else {
						nodata.setText("暂无数据");
					}
				}else {
					SmartToast.showText(result.getmData());
				}
				// Sent after both success and non-zero codes, but not when the fragment is
				// detached, so the title count matches mLists.
				handler.sendEmptyMessage(0);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// On network error the page counter is rolled back, so the next load-more asks for
				// the failed page again.
				if (page > 1) page--;
				if(isDetached()) //如当前界面已经销毁，及时退出
					return;
				// Reached only while attached, after any page rollback has already been done.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}
	
	@Override
	public void onStop() {
		super.onStop();
		//当界面退出时及时取消网络请求
		RequestManager.getRequestQueue().cancelAll(AskFourParser.class.getName());
		// A cancelled request calls no listener, so a refresh's loading state is ended here.
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the success listener clear the old rows before adding the new
		// ones.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Advanced before requestData reads it, so the request asks for the next page.
		page++;
		requestData();
	}
	
	BroadcastReceiver askSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshing from page 1 brings in the question just sent from AskOnlyOneFragment.
			onRefresh();// 提问成功后刷新界面
		}
	};
	
}
