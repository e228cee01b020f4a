/*
 * Lists messages with like=1 and an empty uid, paged through an XListView. The first page replaces
 * the adapter's mLists and later pages append to it, and the row count is reported to a tab title
 * through handler. A home type broadcast, registered in onAttach and removed in onDestroy, reloads
 * from page 1. The fragment also registers with OnShopCarLisManager in onCreate and unregisters in
 * onDestroy, so onAttentionChanged hears attention toggles. It either flips flags and prunes rows
 * in place or falls back to a full reload.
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
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.home.adapter.AdapterHomeMessage2;
import com.obvevex.mtia.model.home.parser.HomeTwoParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnAttentionChangedListener;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HomeTwoFragment extends CommonFragment implements XListView.IXListViewListener, OnAttentionChangedListener
{
	private String tag = HomeTwoFragment.class.getSimpleName();
	private XListView mXListView;
	private AdapterHomeMessage2 mAdapter;
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private int page = 1;
	private TextView nodata;
	/**
	 * Set by newInstance; a fragment re-created by the system without newInstance has no listener.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 until newInstance sets it; handler passes it to the tab title listener with the row
	 * count.
	 */
	private int mPosition = -1;

	public static HomeTwoFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged)
	{
		HomeTwoFragment fragment = new HomeTwoFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	/**
	 * Every message pushes mPosition and the current mLists size to the tab title listener.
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
		requestData();
		// Pairs with onUnAttentionChangedListener in onDestroy, so this fragment receives
		// onAttentionChanged calls only between the two.
		OnShopCarLisManager.getShopCarLisManager().onAttentionChangedListener(this);
	};

	/**
	 * Resets to page 1 for the new HomeFragment.type: the shared list is emptied and the adapter
	 * notified before the request goes out, and load-more stays off until a full page arrives.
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

	@Override
	public void onDestroy()
	{
		OnShopCarLisManager.getShopCarLisManager().onUnAttentionChangedListener(this);
		getActivity().unregisterReceiver(ACTION_HOME_TYPE_SELECTED_BROADCAST);
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		IntentFilter intentFilter2 = new IntentFilter("HOME_TYPE_SELECTED_BROADCAST");
		activity.registerReceiver(ACTION_HOME_TYPE_SELECTED_BROADCAST, intentFilter2);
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
				UIHelper.toHomeMessageDetailActivity(HomeTwoFragment.this, UIHelper.withoutContent(pMessage));
			}
		});
	}

	private void initData()
	{
		mAdapter = new AdapterHomeMessage2(getActivity(), mLists);
		mXListView.setAdapter(mAdapter);
	}

	int home_type = 0;

	@Override
	public void requestData()
	{
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.mtia.example/message/list");
		// uid is sent as an empty value and like as 1; fee carries home_type and page carries the
		// current page.
		url.setmGetParamPrefix("uid").setmGetParamValues("");
		url.setmGetParamPrefix("fee").setmGetParamValues(home_type + "");
		url.setmGetParamPrefix("like").setmGetParamValues("1");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// The same parser class name is what onStop passes to cancelAll.
		param.setmParserClassName(HomeTwoParser.class.getName());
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
						// Page 1 replaces the rows and later pages append to them.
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
							// When page equals the Integer carried in getObject2, load-more is
							// turned off even after a full page.
							if (page == (Integer) result.getObject2())
								mXListView.setPullLoadEnable(false);

							mLists.addAll(list);
						}
						else
							mXListView.setPullLoadEnable(false);
						mAdapter.notifyDataSetChanged();
						// The empty text is shown only when no rows remain after the merge.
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
				// Undoes the increment from onLoadMore so the next pull retries the same page;
				// page never drops below 1.
				if (page > 1) page--;
				if (!isDetached())
				{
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
		// Volley does not deliver replies for cancelled requests, so queued list requests stop
		// reaching the listeners once the fragment stops.
		RequestManager.getRequestQueue().cancelAll(HomeTwoParser.class.getName());
	}

	@Override
	public void onRefresh()
	{
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore()
	{
		page++;
		requestData();
	}

	@Override
	public void onAttentionChanged(MyMessage pMessage)
	{
		// With no rows there is nothing to patch, so it just reloads page 1.
		if(mLists == null || mLists.size() == 0){
		    mLists.clear();
		    page = 1;
		    requestData();
		    return;
		}
		ArrayList<MyMessage> list = new ArrayList<MyMessage>();
        // Each row's issuer ID is compared with pMessage's. The first row from another issuer
        // abandons the in-place update, empties the list and reloads page 1, so patching completes
        // only when every row shares pMessage's issuer.
        for (int i = 0; i < mLists.size(); i++)
        {
            if(!pMessage.getmIssuerID().equals(mLists.get(i).getmIssuerID())){
                mLists.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                requestData();
                return;
            }
            
            // A flag of "0" becomes "1", and any other value becomes "0" and queues pMessage for
            // removal. For example, two rows flagged "1" both turn to "0" and pMessage is queued
            // twice.
            if(mLists.get(i).getmIsAttention().equals("0"))
                mLists.get(i).setmIsAttention("1");
            else{
                mLists.get(i).setmIsAttention("0");
                list.add(pMessage);
            }
        }
        // removeAll drops every row that equals a queued pMessage under MyMessage's equals; with
        // nothing queued the list is unchanged. The adapter is then refreshed and the count
        // re-reported.
        mLists.removeAll(list);
        mAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(0);
	}
}
