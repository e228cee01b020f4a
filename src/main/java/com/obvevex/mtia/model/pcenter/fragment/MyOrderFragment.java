/*
 * Loads the user's orders with one POST and shows them in a pull-to-refresh XListView. The stored
 * uid is read at attach and used as the request's token and given to MyOrderAdapter. Each success
 * replaces the list contents, and an empty result reveals the empty-state text. A broadcast
 * receiver, live from onAttach to onDestroy, and the pull gesture both lead to onRefresh, which
 * calls requestData again.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.model.pcenter.adapter.MyOrderAdapter;
import com.obvevex.mtia.model.pcenter.bean.MyOrder;
import com.obvevex.mtia.model.pcenter.parser.MyOrderPaser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的订单：列表，下拉刷新；订单操作成功后（"broadcast_refresh"）重新加载。
 */
public class MyOrderFragment extends CommonFragment implements XListView.IXListViewListener {
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<MyOrder> mLists = new ArrayList<MyOrder>();
	private MyOrderAdapter mAdapter;
	private XListView mXListView;
	private TextView mEmpty;
	/** member_* calls send the stored uid as "token", like the address calls. */
	private String token;

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read once here; a uid stored later is not seen until the fragment is attached again.
		token = SharePreferenceUtils.getInstance(activity).getUserInfoUID();
		// Paired with the unregister in onDestroy; the receiver stays active while the fragment is
		// stopped, so a refresh broadcast at that time still sends a request.
		activity.registerReceiver(mRefreshReceiver, new IntentFilter(Constant.ACTION_NAME_FRESH));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mRefreshReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_order_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.all_order);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mEmpty = (TextView) view.findViewById(R.id.order_empty);
		mXListView = (XListView) view.findViewById(R.id.order_XlistView);
		mXListView.setPullRefreshEnable(true);
		// Load-more is off and onLoadMore does nothing, so each request fetches the list from the
		// start.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter = new MyOrderAdapter(getActivity(), mLists, token);
		mXListView.setAdapter(mAdapter);
		// First load, as soon as the list and adapter exist.
		startReqTask(this);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.MYORDER);
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", token);
		// The body is the JSON object {"token": uid}, sent as a POST rather than as URL
		// parameters.
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		param.setmParserClassName(MyOrderPaser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				if (getActivity() == null || isDetached())
					return;
				// Runs for any response while attached, so the pull header closes even when the
				// code signals failure.
				mXListView.stopRefresh();
				JsonParserBase<List<MyOrder>> result = (JsonParserBase<List<MyOrder>>) object;
				// Code 0 replaces all rows: three orders before and two in the response leave two
				// rows, and null data leaves none and shows mEmpty. A null result changes nothing.
				if (result != null && result.getCode() == 0) {
					mLists.clear();
					if (result.getData() != null)
						mLists.addAll(result.getData());
					mAdapter.notifyDataSetChanged();
					mEmpty.setVisibility(mLists.isEmpty() ? View.VISIBLE : View.GONE);
				} else if (result != null) {
					// Other codes keep the current rows and show the server message.
					SmartToast.showText(result.getMessage());
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				showUIDialogState(false);
				mXListView.stopRefresh();
				SmartToast.showText(R.string.load_fail);
			}
		};
	}

	/**
	 * The pull gesture and the broadcast both come here and simply rerun the same request.
	 */
	@Override
	public void onRefresh() {
		requestData();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onStop() {
		// Cancels the pending order request by its parser class name; the receiver stays
		// registered until onDestroy.
		RequestManager.getRequestQueue().cancelAll(MyOrderPaser.class.getName());
		super.onStop();
	}
}
