/*
 * Loads a list of MsgList items as page index 0 of MyMessageFragment and carries out the edit
 * actions that arrive by broadcast. The token is read in onAttach, then onCreate registers the
 * receiver and starts the request task, and requestData posts the token to fetch the list. The
 * response refills the list field that MessageAdapter was built over. In edit mode every row is
 * flagged editable. A delete sends the selected ids as one comma-joined query value and reloads
 * the list on success. ISEDITOR is static, so the parent can read the edit state without an
 * instance.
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

public class MyPutMsgFrament extends CommonFragment {

	private ListViewForScrollView listView;
	
	private MessageAdapter mAdapter;
	
	private String token;
	
	/**
	 * Sent as the "flag" query value of the list request.
	 */
	private static final String FLAG = "0";
	
	public  static boolean ISEDITOR = false;//是否处于编辑模式 
	
	private List<MsgList> list = new ArrayList<MsgList>();
	
	/**
	 * The page index this fragment answers to; broadcasts whose "pos" differs are ignored.
	 */
	private static final int POS = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When not logged in, token stays null, and that null is what the adapter and both
		// requests receive.
		if (LoginUtility.isLogin(activity)) {
			token = SharePreferenceUtils.getInstance(activity).getUserInfoToken();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregisterReceiver in onDestroy, which throws if the receiver was never
		// registered on that activity.
		registerBoradcastReceiver();
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pcenter_message_list, container, false);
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
		
		mAdapter = new MessageAdapter(getActivity(), list, token);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The clicked item is cast to MsgList, and its message id together with the token
				// opens the detail screen.
				MsgList message = (MsgList)parent.getItemAtPosition(position);
				String messageId = message.getMessage_id();
				Log.e("ccs", "详情的id ==  "+ messageId);
				UIHelper.toMyMessageDetailActivity(MyPutMsgFrament.this, token, messageId);
			}
		});
	}
	// 注册广播
	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("show_checkbox");
		myIntentFilter.addAction("hind_checkbox");
		myIntentFilter.addAction("choose_all");
		myIntentFilter.addAction("delete_message");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	// 广播接收信息进行操作
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast without "pos" defaults to 0 and is therefore handled by this fragment.
			int pos = intent.getIntExtra("pos", 0);
			if (pos == POS) {
				if (action.equals("show_checkbox")) {
					showCheckBox();
					ISEDITOR = true;
				} else if (action.equals("delete_message")) {
					String idList = getIdList();
					Log.e("ccs", "要删除的id===" + idList);
					// getIdList returns null, never an empty string, when nothing is selected, so
					// null is the "no selection" case here.
					if (idList == null) {
						Toast.makeText(getActivity(), "你还未选择要删除的消息噢！", Toast.LENGTH_LONG).show();
					}else {
						requestDelete(getIdList());
					}
				} else if (action.equals("hind_checkbox")) {
					ISEDITOR = false;
					// The selection is cleared before the rows lose their checkboxes, so
					// re-entering edit mode starts with nothing selected.
					mAdapter.selectNothing();
					hindCheckBox();
				} else if (action.equals("choose_all")) {
					mAdapter.selectAll();
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	// 编辑显示复选框
	protected void showCheckBox() {
		for (MsgList msgList:list) {
			msgList.setmEditable(true);
		}
		mAdapter.notifyDataSetChanged();
	}
	// 编辑取消隐藏复选框
	protected void hindCheckBox() {
		for (MsgList msgList:list) {
			msgList.setmEditable(false);
		}
		mAdapter.notifyDataSetChanged();
	}
	// 获取选中的消息的id,拼接成逗号分隔的字符串，未选中时返回null
	private String getIdList(){
		// Example: adapter ids ["12","15","20"] give "12,15,20", and a single id "12" gives "12"
		// with no comma. A null or empty id list returns null.
		String ids = "";
		List<String> idList = mAdapter.getIdList();
		
		if (idList != null && idList.size() > 0) {
			for (int i = 0; i < idList.size(); i++) {
				if (i == 0) {
					ids = idList.get(0);
				}else {
					ids = ids + "," + idList.get(i);
				}
			}
			return ids;
		}
		return null;
	}
	// 消息列表
	@Override
	public void requestData() {
		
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
				// A response can arrive after the fragment has left its activity; without this
				// check getActivity() would be null in the Toast below.
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(Constant.NET_SUCCESS);
					mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
					// Code 0 is success. The list is cleared and refilled in place rather than
					// reassigned, so the same List object handed to MessageAdapter keeps backing
					// it, and a null data field leaves the list empty. Any other code shows the
					// server's message instead.
					if (info.getCode() == 0) {
						list.clear();
						if (info.getData() != null) {
							list.addAll(info.getData());
						}
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), info.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Errors send the same NET_SUCCESS message as a successful load and leave the list
				// unchanged.
				if (!isDetached()) {
					mLoadHandler.removeMessages(Constant.NET_SUCCESS);
					mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				}
			}
		};
	}
	
	public void requestDelete(String ids) {
		RequestParam param = new RequestParamSub(getActivity());
		
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.MYMESSAGEDELETE);
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", token);
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setPostRequestMethod();
		// ids is already comma-joined by getIdList, so all selected messages go out in one
		// request.
		url.setmGetParamPrefix("message_id").setmGetParamValues(ids);
		param.setmHttpURL(url);
		
		// The reply is parsed with the generic CommonParserBase, unlike the list request's
		// MessageParser; both requests share createMyReqErrorListener.
		param.setmParserClassName(CommonParserBase.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener2(), createMyReqErrorListener(), param);
		
	}
private Response.Listener<Object> createMyReqSuccessListener2() {
	return new Response.Listener<Object>() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object object) {
			AppLog.Logd(object.toString());
			JsonParserBase<Data> info = (JsonParserBase<Data>) object;
			if (getActivity() != null && !isDetached()) {
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				if (info.getCode() == 0) {
					Toast.makeText(getActivity(), "消息删除成功" , Toast.LENGTH_LONG).show();
					// Reloads the list from the server so that deleted rows disappear; the local
					// list is never edited directly.
					requestData();
				} else {
					Toast.makeText(getActivity(), info.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	};
}

}
