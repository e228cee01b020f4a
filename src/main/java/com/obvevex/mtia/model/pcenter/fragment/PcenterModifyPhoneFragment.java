/*
 * Lets the user move the account to the mobile number typed in the phone field. It first requests
 * a verification code for that number, then posts the code to the edit-mobile endpoint. On success
 * it saves the number as the stored user's username and finishes the activity with RESULT_OK.
 * REQ_STATE is shared state: each button handler sets it to 1 or 2 before calling requestData, and
 * both response listeners read it again when the reply arrives. A Handler-driven countdown keeps
 * the code button disabled for about a minute.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.ToastUtils;
import com.renrezo.base.utils.Utility;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PcenterModifyPhoneFragment extends CommonFragment {
	/**
	 * Loaded from shared preferences in onAttach; changeLoaclPhoneNum changes and saves this
	 * object, so the fragment must be attached first.
	 */
	private UserInfo mUser;
	private EditText m_obj_showOldPhone = null;
	private TextView m_obj_getYzmBtn = null;
	private TextView m_obj_comfirmSubmit = null;
	private EditText m_obj_showAndEditYzm = null;
	// 设置时间
	private int REQ_STATE = 0;
	/**
	 * Seconds left on the code button; the handler decrements before showing it, so a reset to 60
	 * displays 59 first and the button re-enables on the 60th tick, about 59 seconds later.
	 */
	private int MSG_TOTAL_TIME = 60;
	private final int MSG_UPDATE_TIME = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mUser = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenterinfo_modifyphone, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initView(view);
	}
	private void initView(View view) {
		m_obj_showOldPhone = (EditText)view.findViewById(R.id.id_pcenterinfo_line1_et1);
		m_obj_getYzmBtn = (TextView)view.findViewById(R.id.id_pcenterinfo_line2_tv2);
		m_obj_showAndEditYzm = (EditText)view.findViewById(R.id.id_pcenterinfo_line2_et1);
		m_obj_getYzmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!jugePhoneNum()){
					ToastUtils.showShort(getActivity(), getString(R.string.phone_error));
				}else{
					// Stays disabled until the countdown in timeHandler reaches its else branches,
					// so no second code request can start meanwhile.
					m_obj_getYzmBtn.setEnabled(false);
					REQ_STATE = 1;
					MSG_TOTAL_TIME = 60;
					Message message = new Message();
					message.what = MSG_UPDATE_TIME;
					// Sent with no delay so the first decrement appears at once.
					timeHandler.sendMessage(message);
					requestData();
					m_obj_showAndEditYzm.requestFocus();
				}
			}
			
		});

		m_obj_comfirmSubmit = (TextView)view.findViewById(R.id.id_pcenterinfo_line4_tv2);
		m_obj_comfirmSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Submit needs both a valid phone and a non-blank code; either failure shows the
				// same toast.
				if (jugePhoneNum() && !jugeYzmNull()) {
					REQ_STATE = 2;
					requestData();
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.jugePhoneNum), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void initTitle() {
		setTitleText(R.string.modify_phoneNum);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
    
	
	private boolean jugePhoneNum() {
		return Utility.isPhone(m_obj_showOldPhone.getText().toString());
	}
	
	private boolean jugeYzmNull() {
		return Utility.isEmpty(m_obj_showAndEditYzm.getText().toString().trim());
	}
	@Override
	public void requestData() {
		// Cleared again by whichever listener receives the reply.
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		// State 1 is a GET to the code endpoint with name and type query parameters; state 2 is a
		// POST whose JSON body holds only vercode, while the number goes as the mobile query
		// parameter.
		if (REQ_STATE == 1) {
			url.setmBaseUrl("https://api.sample-service.example/user/vercode");
			url.setmGetParamPrefix("name").setmGetParamValues(m_obj_showOldPhone.getText().toString());
			url.setmGetParamPrefix("type").setmGetParamValues(Constant.CODE_TYPE_2);
		}  else if (REQ_STATE == 2) {
			url.setmBaseUrl("https://api.sample-service.example/user/editMobile");
			Map<String, String> requestMapParams = new HashMap<String, String>();
			requestMapParams.put("vercode", m_obj_showAndEditYzm.getText().toString());
			param.setmPostarams(new JSONObject(requestMapParams));
			param.setPostRequestMethod();
			url.setmGetParamPrefix("mobile").setmGetParamValues(m_obj_showOldPhone.getText().toString());
		}
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}
	
	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo inifo = (ResultInfo) object;
				// A code of 0 means success; a state-1 success does nothing further and leaves the
				// countdown running.
				if (inifo.getmCode() == 0) {
					if (REQ_STATE == 2) {
						SmartToast.showText("修改手机号成功");
						changeLoaclPhoneNum(m_obj_showOldPhone.getText().toString());
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					} 
				} else {
					// For a nonzero code the server's getmData text is shown as the message.
					SmartToast.showText(inifo.getmData());
				}
			}
		};
	}
    
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley may call back after the fragment has left its activity; all UI work is
				// skipped then.
				if (getActivity() == null || isDetached()) {
					return;
				}
				showUIDialogState(false);
				if (REQ_STATE == 1) {
					SmartToast.showText(R.string.get_code_error);
					// Zeroing the counter while the countdown runs makes the pending tick drop it
					// to -1 and re-enable the button, and this message 10 s later drops it to -2,
					// the branch that shows the resend text.
					MSG_TOTAL_TIME = 0;
					Message message = new Message();
					message.what = MSG_UPDATE_TIME;
					timeHandler.sendMessageDelayed(message, 10000);
				}
				if (REQ_STATE == 2) {
					SmartToast.showText("修改手机失败");
				}
			}
		};
	}
	
	public Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				MSG_TOTAL_TIME--;
				if (MSG_TOTAL_TIME > 0) {
					m_obj_getYzmBtn.setText(MSG_TOTAL_TIME + " 秒后重发");
					Message message = obtainMessage();
					message.what = MSG_UPDATE_TIME;
					sendMessageDelayed(message, 1000);

				} else if (MSG_TOTAL_TIME == -2) {
					m_obj_getYzmBtn.setText(R.string.addcode_resend);
					m_obj_getYzmBtn.setEnabled(true);
				} else {
					m_obj_getYzmBtn.setText(R.string.person_password_get_security_code);
					m_obj_getYzmBtn.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};
    
	/**修改本地的手机账户*/
	private void changeLoaclPhoneNum(String username) {
		// The entered number becomes the stored username, so later reads of the saved UserInfo see
		// the new phone.
		mUser.setUsername(username);
		SharePreferenceUtils.getInstance(getActivity()).saveUserInfo(mUser);
	}
	@Override
	public void onStop() {
		// Volley's cancelAll drops queued requests whose tag equals the CommonParser class name,
		// the same string each request here sets as its parser name.
		RequestManager.getRequestQueue().cancelAll(	CommonParser.class.getName());
		super.onStop();
	}
}
