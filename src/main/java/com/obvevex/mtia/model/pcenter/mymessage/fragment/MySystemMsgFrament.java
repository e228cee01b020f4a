/*
 * Shows the user's system messages in a list, loaded from the message endpoint with flag "1" and
 * the saved login token, and lets the user select and delete them. Editing is driven from outside
 * by broadcasts that carry a "pos" extra; only those with pos 1 reach this fragment, which then
 * toggles checkboxes, selects all or sends a delete. A delete sends the selected ids as one
 * comma-joined string and, on success, reloads the list. Both loads share one ArrayList with the
 * adapter, and every response or error posts NET_SUCCESS to the inherited load handler.
 */
package com.obvevex.mtia.model.pcenter.mymessage.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParserBase;
import com.renrezo.base.parser.Data;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.view.ListViewForScrollView;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.model.pcenter.mymessage.adapter.MessageAdapter;
import com.obvevex.mtia.model.pcenter.mymessage.bean.MsgList;
import com.obvevex.mtia.model.pcenter.mymessage.parser.MessageParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.LoginUtility;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MySystemMsgFrament extends CommonFragment {
	/**
	 * Set true when checkboxes are shown and false when they are hidden; as a public static field
	 * it is one value shared by every instance and readable from other classes.
	 */
	public static boolean ISEDITOR = false;
	private ListViewForScrollView listView;
	/**
	 * Backing list handed to the adapter in initView; responses clear and refill it in place
	 * rather than replacing it, so the adapter keeps seeing the same object.
	 */
	private List<MsgList> list = new ArrayList<MsgList>();
	private MessageAdapter mAdapter;
	private static final String FLAG = "1";
	/**
	 * Stays null if the user is not logged in when the fragment attaches; it is sent as the token
	 * in both requests and passed to the adapter and to the detail screen.
	 */
	private String token;
	/**
	 * Only broadcasts whose "pos" extra equals this value are acted on; a missing extra reads as 0
	 * and is ignored.
	 */
	private static final int POS = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreate, so the token is in place before onCreate starts the request task.
		if (LoginUtility.isLogin(activity)) {
			token = SharePreferenceUtils.getInstance(activity)
					.getUserInfoToken();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, which ties it to the
		// fragment's whole lifetime rather than to its view.
		registerBoradcastReceiver();
		startReqTask(this);
	}

	// 注册广播
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("show_checkbox");
		myIntentFilter.addAction("hind_checkbox");
		myIntentFilter.addAction("choose_all");
		myIntentFilter.addAction("delete_message");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy and matches the registration made in onCreate;
		// unregistering a receiver that was never registered throws.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pcenter_message_list,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

	}

	private void initView(View view) {
		listView = (ListViewForScrollView) view.findViewById(R.id.msg_listView);
		listView.setEmptyView(view.findViewById(R.id.msg_empty));

		// The adapter gets the token and the shared list; the list stays empty until the first
		// successful load fills it, so the empty view shows in the meantime.
		mAdapter = new MessageAdapter(getActivity(), list, token);
		listView.setAdapter(mAdapter);

		// 跳转详情页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// getItemAtPosition returns the adapter's item, cast to MsgList; its message id
				// and the token open the detail screen.
				MsgList message = (MsgList) parent.getItemAtPosition(position);
				String id = message.getMessage_id();
				Log.e("ccs", "详情的id ==  " + id);
				UIHelper.toMyMessageDetailActivity(MySystemMsgFrament.this,
						token, id);
			}

		});
	}

	// 显示checkbox
	protected void showCheckBox() {
		for (MsgList msgList : list) {
			msgList.setmEditable(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	// 隐藏checkbox
	protected void hindCheckBox() {
		for (MsgList msgList : list) {
			msgList.setmEditable(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Example: an intent with action "delete_message" and pos 1 is handled; the same
			// action with pos 2, or with no pos at all, falls through untouched.
			int pos = intent.getIntExtra("pos", 0);
			if (POS == pos) {
				if (action.equals("show_checkbox")) {
					ISEDITOR = true;
					showCheckBox();
				} else if (action.equals("delete_message")) {
					// getIdList returns null rather than an empty string when nothing is selected,
					// and the null check below relies on that.
					String idList = getIdList();
					Log.e("ccs", "要删除的id===" + idList);
					if (idList == null) {
						Toast.makeText(getActivity(), "你还未选择要删除的消息噢！", Toast.LENGTH_LONG)
								.show();
					} else {
						requestDelete(getIdList());
					}
				} else if (action.equals("hind_checkbox")) {
					ISEDITOR = false;
					// Clears the selections before hiding, so a later show_checkbox starts with
					// nothing chosen.
					mAdapter.selectNothing();
					hindCheckBox();
				} else if (action.equals("choose_all")) {
					// Marks every item selected without changing checkbox visibility;
					// notifyDataSetChanged redraws the rows.
					mAdapter.selectAll();
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * Joins the adapter's selected ids with commas, so ["7","12","30"] becomes "7,12,30" and ["7"]
	 * becomes "7"; a null or empty selection returns null, so an empty string is never returned.
	 */
	private String getIdList() {
		String ids = "";
		List<String> idList = mAdapter.getIdList();
		if (idList != null && idList.size() > 0) {
			for (int i = 0; i < idList.size(); i++) {
				if (i == 0) {
					ids = idList.get(0);
				} else {
					ids = ids + "," + idList.get(i);
				}
			}

		} else {
			return null;
		}
		return ids;
	}

	// 接口
	@Override
	public void requestData() {
		// Builds a POST whose JSON body holds only the token, with flag set to FLAG as a URL
		// parameter; naming MessageParser matches the cast to JsonParserBase<List<MsgList>> in the
		// success listener.
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.MYMESSAGE);
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", token);
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setPostRequestMethod();
		url.setmGetParamPrefix("flag").setmGetParamValues(FLAG);
		param.setmHttpURL(url);
		param.setmParserClassName(MessageParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				JsonParserBase<List<MsgList>> info = (JsonParserBase<List<MsgList>>) object;
				// Stops once the fragment has lost its activity or is detached, before any UI
				// work.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing before sending keeps a single pending NET_SUCCESS message on the load handler.
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler
						.sendEmptyMessage(Constant.NET_SUCCESS);

				// Code 0 means success; any other code shows the server's message and leaves the
				// current list as it is.
				if (info.getCode() == 0) {
					// Refills the list the adapter was built with.
					list.clear();
					if (info.getData() != null) {
						list.addAll(info.getData());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), info.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	/**
	 * Shared by the load and delete requests; a failure still sends NET_SUCCESS, so the load
	 * handler gets the same signal as on success and only the log tells the two apart.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler
						.sendEmptyMessage(Constant.NET_SUCCESS);
			}
		};
	}

	// 删除消息接口
	public void requestDelete(String id) {
		// Same request shape as requestData, except that the URL parameter is message_id carrying
		// the comma-joined ids and the response is parsed with CommonParserBase.
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.MYMESSAGEDELETE);
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", token);
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setPostRequestMethod();
		url.setmGetParamPrefix("message_id").setmGetParamValues(id);
		Log.e("ccs", "ids===" + id);
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParserBase.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener2(), createMyReqErrorListener(),
				param);

	}

	private Response.Listener<Object> createMyReqSuccessListener2() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				JsonParserBase<Data> info = (JsonParserBase<Data>) object;
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler
						.sendEmptyMessage(Constant.NET_SUCCESS);

				// After a successful delete the whole list is fetched again rather than rows being
				// removed locally, so the view shows what the server kept.
				if (info.getCode() == 0) {
					Toast.makeText(getActivity(), "消息删除成功", Toast.LENGTH_LONG).show();
					requestData();
				} else {
					Toast.makeText(getActivity(), info.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		};
	}

}
