/*
 * Shows the user's questions, each with its replies, in a paged pull-to-refresh list. The first
 * load goes through startReqTask in onCreate; later loads come from refresh, load-more or the
 * ACTION_REFLASH_MYREPLY broadcast, each calling requestData for the page field. The success
 * listener replaces mLists on page 1 and appends otherwise, and decides from the page size and
 * last page whether load-more stays on. Each row binds its question as HTML and a nested reply
 * list built from that question's replies.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.obvevex.mtia.model.pcenter.adapter.AdapterMyReply;
import com.obvevex.mtia.model.pcenter.parser.MyReplyParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyReplyFragment extends CommonFragment implements XListView.IXListViewListener {

	/**
	 * Backing list shared with mAdapter and refilled by the success listener.
	 */
	private ArrayList<Question> mLists = new ArrayList<Question>();
	private XListView mXListView;
	private CommonAdapter<Question> mAdapter;
	private TextView nodata;
	/**
	 * One-based page to request next; load-more raises it and a failed request lowers it.
	 */
	private int page = 1;
	int delete_position = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load starts before the view exists; the listeners use mXListView and nodata,
		// which initView sets.
		startReqTask(this);
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter(
				Constant.ACTION_REFLASH_MYREPLY);
		// Registered here and unregistered in onDestroy, one pair per attach.
		activity.registerReceiver(ACTION_REFLASH_MYREPLY_BROADCAST,
				intentFilter);
	}
	
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_REFLASH_MYREPLY_BROADCAST);
		super.onDestroy();
	}
	
	BroadcastReceiver ACTION_REFLASH_MYREPLY_BROADCAST = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			// Clearing and resetting page to 1 makes the following response start the list anew.
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			requestData();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the root layout params from the XML are not applied against the
		// container.
		return inflater.inflate(R.layout.fragment_myask, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initView(view);
		initData();
	}
	
	private void initTitle() {
		setTitleText(R.string.pcenter_favorite2);
		// Sets the title text and shows the left header icon.
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
	}
	
	private void initData() {
		mAdapter = new CommonAdapter<Question>(getActivity(),mLists, R.layout.item_ask_two) {
			@Override
			public void convert(final ViewHolder viewHolder,final Question item, int position) {
				
			ImageView mProductImage = (ImageView) viewHolder.getView(R.id.item_icon_user);
			// The user avatar loads through ImageLoader with the user-icon display options.
			ImageLoader.getInstance().displayImage(item.getqAvatar(), mProductImage, ImageLoaderUtil.mUserIconLoaderOptions);
		    
			// Html.fromHtml turns the markup into styled text, so tags are rendered, not shown
			// literally.
			Spanned questionText = Html.fromHtml(item.getQuestion());
			final TextView item_question =(TextView) viewHolder.getView(R.id.item_question);
			item_question.setText(questionText);
		    
				viewHolder.setText(R.id.item_time_user, item.getqTime());
				ListViewForScrollView scrollListView = (ListViewForScrollView) viewHolder.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout = (LinearLayout) viewHolder
						.getView(R.id.goods_listView_layout);
				// A new AdapterMyReply is built on every bind; rows with no replies hide the whole
				// reply block so a recycled row shows none.
				if (item.getReplyList() != null
						&& item.getReplyList().size() > 0) {
					AdapterMyReply rAdapterReply = new AdapterMyReply(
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

	/**
	 * Requests the current page with DEFAULT_SIZE rows, parsed by MyReplyParser; onStop cancels by
	 * this parser's class name.
	 */
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.publish-service.example/user/replys");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(MyReplyParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object response) {
		        // Closes the progress dialog and stops both indicators before the detach check, so
		        // they end on every response.
		        showUIDialogState(false);
				ResultInfo result = (ResultInfo) response;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (isDetached()) {
					return;
				}

				if (result.getmCode() == 0) {
					// Page 1 replaces the list; later pages are appended.
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<Question> list = (List<Question>) result.getObject();
					if (list != null && list.size() > 0) {
						// A page shorter than DEFAULT_SIZE, such as 4 of 10, turns load-more off.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						// getObject2 is read as the last page number; reaching it turns load-more
						// off even after a full page.
						if (page == (Integer) result.getObject2()) {
							mXListView.setPullLoadEnable(false);
						}
						mLists.addAll(list);
					} else {
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();
					if (mLists != null && mLists.size() > 0) {
						nodata.setText("");
					} else {
						nodata.setText("暂无数据");
					}
				} else {
					// A non-zero code keeps the current list and shows the server message from
					// getmData.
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
				// a failed load-more asks for the same page next time
				if (page > 1) {
					// Rolling back means a failed page 3 is asked for again as page 3 on the next
					// load-more.
					page--;
				}
				if (isDetached()) {
					return;
				}
				// The dialog and indicators are closed only while the fragment is attached.
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending list requests once the fragment is no longer visible.
		RequestManager.getRequestQueue().cancelAll(
				MyReplyParser.class.getName());
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the success listener clear the list before adding the reply.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before requestData so it asks for the next page.
		page++;
		requestData();
	}

}
