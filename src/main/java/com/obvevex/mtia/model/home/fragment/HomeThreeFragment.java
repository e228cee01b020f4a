/*
 * Shows a paged, pull-to-refresh list of messages for the stored user and reports the row count to
 * a tab title. requestData builds a GET query from the user's uid, home_type, like=0, page and
 * size. Its success listener either replaces (page 1) or appends to mLists, which the adapter also
 * reads, and then turns load-more on or off. Three broadcasts, registered in onAttach and removed
 * in onDestroy, drive reloads. A new message refreshes the list, a home type selection resets to
 * page 1 with HomeFragment.type, and a publish refresh only re-reports the count; onStop cancels
 * pending requests.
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
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.home.adapter.AdapterHomeMessage2;
import com.obvevex.mtia.model.home.parser.HomeThreeParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HomeThreeFragment extends CommonFragment implements XListView.IXListViewListener
{
	private String tag = HomeThreeFragment.class.getSimpleName();
	private XListView mXListView;
	private AdapterHomeMessage2 mAdapter;
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private int page = 1;
	private TextView nodata;
	private UserInfo mUserInfo;
	/**
	 * Set by newInstance; a fragment re-created by the system without newInstance has no listener.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 until newInstance sets it; it is passed unchanged to the tab title listener so the
	 * listener knows which tab's count changed.
	 */
	private int mPosition = -1;

	public static HomeThreeFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged)
	{
		HomeThreeFragment fragment = new HomeThreeFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	/**
	 * Every message, whatever its what value, pushes mPosition and the current mLists size to the
	 * tab title listener; 0 is sent after a reply and 1 by the publish broadcast.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (mOnTabTieleChanged != null)
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, mLists.size());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// mUserInfo must be read before requestData, because requestData puts its uid into the
		// query.
		mUserInfo = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
		requestData();
	};

	BroadcastReceiver ACTION_ADD_MESSAGE_BROADCAST = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			onRefresh();
		}
	};
	/**
	 * Switching home type resets paging: home_type is copied from HomeFragment.type and the shared
	 * list is emptied. The adapter is told at once so old rows vanish, load-more stays off until a
	 * full page arrives, and page 1 is requested.
	 */
	BroadcastReceiver ACTION_HOME_TYPE_SELECTED_BROADCAST = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			home_type = HomeFragment.type;
			mLists.clear();
			mXListView.setPullRefreshEnable(true);
			mXListView.setPullLoadEnable(false);
			mAdapter.notifyDataSetChanged();
			page = 1;
			requestData();
		}
	};
	BroadcastReceiver ACTION_REFLASH_PUBLISH_2_BROADCAST = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * The three receivers are registered on the activity here and unregistered in onDestroy, so
	 * both places must name the same three receivers.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter("ia_add_message_broadcast");
		activity.registerReceiver(ACTION_ADD_MESSAGE_BROADCAST, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter("HOME_TYPE_SELECTED_BROADCAST");
		activity.registerReceiver(ACTION_HOME_TYPE_SELECTED_BROADCAST, intentFilter2);
		IntentFilter intentFilter3 = new IntentFilter("REFLASH_PUBLISH_2_BROADCAST");
		activity.registerReceiver(ACTION_REFLASH_PUBLISH_2_BROADCAST, intentFilter3);
	}

	@Override
	public void onDestroy()
	{
		getActivity().unregisterReceiver(ACTION_ADD_MESSAGE_BROADCAST);
		getActivity().unregisterReceiver(ACTION_HOME_TYPE_SELECTED_BROADCAST);
		getActivity().unregisterReceiver(ACTION_REFLASH_PUBLISH_2_BROADCAST);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_xlistview_noheader, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View view)
	{
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MyMessage pMessage = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toHomeMessageDetailActivity(HomeThreeFragment.this, UIHelper.withoutContent(pMessage));
			}
		});
	}

	private void initData()
	{
		mAdapter = new AdapterHomeMessage2(getActivity(), mLists);
		mXListView.setAdapter(mAdapter);
	}

	/**
	 * Sent as the fee parameter; it is 0 until a home type broadcast copies HomeFragment.type into
	 * it.
	 */
	int home_type = 0;

	@Override
	public void requestData()
	{
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.mtia.example/message/list");
		// Each prefix/value pair adds one GET parameter; page carries whatever onRefresh,
		// onLoadMore or a failed load left in it.
		url.setmGetParamPrefix("uid").setmGetParamValues(mUserInfo.getUid());
		url.setmGetParamPrefix("fee").setmGetParamValues(home_type + "");
		url.setmGetParamPrefix("like").setmGetParamValues("0");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// The same parser class name is what onStop passes to cancelAll.
		param.setmParserClassName(HomeThreeParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	

	@SuppressWarnings("unchecked")
	private Response.Listener<Object> createMyReqSuccessListener()
	{
		return new Response.Listener<Object>()
		{
			@Override
			public void onResponse(Object object)
			{
				ResultInfo result = (ResultInfo) object;
				// Both spinners stop before the detached check, so the list stops animating even
				// when the reply is then ignored.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (!isDetached())
				{
					if (result.getmCode() == 0)
					{
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						List<MyMessage> list = (List<MyMessage>) result.getObject();
						if (list != null && list.size() > 0)
						{
							// Load-more stays on only after a full page; with size N, a reply of
							// fewer than N rows turns it off.
							if (list.size() < Constant.DEFAULT_SIZE)
								mXListView.setPullLoadEnable(false);
							else
								mXListView.setPullLoadEnable(true);
							// A second stop: when page equals the Integer carried in getObject2,
							// load-more is turned off even after a full page.
							if (page == (Integer) result.getObject2())
								mXListView.setPullLoadEnable(false);

							// Rows are appended; page 1 has cleared mLists above to avoid
							// duplicates.
							mLists.addAll(list);
						}
						else
							mXListView.setPullLoadEnable(false);
						mAdapter.notifyDataSetChanged();
						// The empty text is shown only when mLists has no rows after the merge, so
						// an empty later page keeps the earlier rows and a blank label.
						if (mLists != null && mLists.size() > 0)
							nodata.setText("");
						else
							nodata.setText("暂无数据");
					}
					else
						SmartToast.showText(result.getmData());
					// Sent after error codes too, so the tab count is re-reported after any reply
					// that arrives while attached.
					handler.sendEmptyMessage(0);
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Undoes the increment from onLoadMore so the next pull asks for the same page
				// again; page never drops below 1.
				if (page > 1) page--;
				if (!isDetached())
				{
					// Removing first leaves at most one NET_FAILURE message pending when several
					// requests fail together.
					mLoadHandler.removeMessages(Constant.NET_FAILURE);
					mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Volley does not deliver replies for cancelled requests, so requests still queued under
		// this name never reach the listeners after the fragment stops.
		RequestManager.getRequestQueue().cancelAll(HomeThreeParser.class.getName());
	}

	@Override
	public void onRefresh()
	{
		// Restarting at page 1 makes the success listener clear mLists, so the earlier rows are
		// replaced rather than appended to.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore()
	{
		// page moves ahead before the request; a failed load moves it back.
		page++;
		requestData();
	}

}
