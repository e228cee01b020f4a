/*
 * Loads one message's details and fills four text views with its title, sender name, time and
 * body. onCreate reads the token and message id from the host activity's intent and starts the
 * load. requestData sends the token in a JSON POST body and the id as the message_id URL
 * parameter. On code 0 with data the views are filled; on another code the server message appears
 * in a toast. onStop cancels requests under the detail parser's class name.
 */
package com.obvevex.mtia.model.pcenter.mymessage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.utils.AppLog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.model.pcenter.mymessage.bean.MsgDetail;
import com.obvevex.mtia.model.pcenter.mymessage.parser.MsgDetailParser;
import com.obvevex.mtia.util.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息详情: loads the message named by the activity's extras "token" and "ids" (one message_id).
 */
public class MyMessageDetailFragment extends CommonFragment {
	private String token;
	private String messageId;
	private TextView title, issuer, time, text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before the load starts, so requestData uses them; a missing extra
		// leaves its field null.
		token = getActivity().getIntent().getStringExtra("token");
		messageId = getActivity().getIntent().getStringExtra("ids");
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_mymessage_detail,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.msg_detail);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		title = (TextView) view.findViewById(R.id.msg_title);
		issuer = (TextView) view.findViewById(R.id.issuer);
		time = (TextView) view.findViewById(R.id.time);
		text = (TextView) view.findViewById(R.id.text);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.MYMESSAGEDETAIL);
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", token);
		// The token travels in the POST body, while the id travels in the URL, as set just below.
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setPostRequestMethod();
		// Adds message_id, with the id from the intent, as the URL parameter.
		url.setmGetParamPrefix("message_id").setmGetParamValues(messageId);
		param.setmHttpURL(url);
		param.setmParserClassName(MsgDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				// The detail parser's result is a JsonParserBase whose data is the MsgDetail; the
				// cast is unchecked.
				JsonParserBase<MsgDetail> info = (JsonParserBase<MsgDetail>) object;
				// The dialog is hidden only while the fragment is still attached.
				if (getActivity() != null && !isDetached()) {
					showUIDialogState(false);
					if (info.getCode() == 0) {
						MsgDetail detail = info.getData();
						// Code 0 with null data leaves the views unchanged and shows no message.
						if (detail != null) {
							title.setText(detail.getMessage_title());
							issuer.setText(detail.getFrom_member_name());
							time.setText(detail.getMessage_time());
							text.setText(detail.getMessage_body());
						}
					} else {
						Toast.makeText(getActivity(), info.getMessage(), Toast.LENGTH_SHORT).show();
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
				// Failures are only logged and end the dialog; no toast is shown.
				if (!isDetached()) {
					showUIDialogState(false);
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs after the base onStop; requests under the detail parser's name are dropped, so no
		// response reaches a stopped fragment's views.
		RequestManager.getRequestQueue().cancelAll(
				MsgDetailParser.class.getName());
	}
}
