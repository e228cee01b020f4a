/*
 * Signs a new user up with a phone number, SMS code, password, nickname and a teacher or student
 * role. The code button checks the phone, starts a 60-second countdown on itself through
 * mTimeHandler and requests a code. The register button runs register's chain of checks and posts
 * the signup only when all pass. The same handler also applies role choices, so role is changed
 * only while mTimeHandler handles a message. A successful signup saves the phone and password as
 * the local UserInfo and finishes the host RegisterActivity with RESULT_OK.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.pcenter.activities.RegisterActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment extends CommonFragment implements View.OnClickListener{
	/**
	 * Set in onAttach by casting the host, so attaching this fragment to any other activity type
	 * throws ClassCastException.
	 */
	private RegisterActivity mActivity;
	private EditText phone;
	private EditText inputCode;
	private TextView getCode;
	private EditText register_pass;
	private EditText register_passAgain;
	private TextView register;
	/**
	 * Set by showProgressDialog and dismissed by either signup listener or by onStop, each after a
	 * null check.
	 */
	private ProgressDialog mProgressDialog;
	
	private TextView register_teacher;
	private TextView register_student;

	//设置时间
	private int MSG_TOTAL_TIME = 60;
	/**
	 * Countdown tick code; mTimeHandler also uses 2 and 3 for teacher and student, so the three
	 * codes must stay distinct.
	 */
	private final int MSG_UPDATE_TIME = 1;
	/**
	 * Sent as the signup role string: 1 for teacher, the default that matches the initial
	 * selection, 0 for student.
	 */
	private int role = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (RegisterActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_register, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initView(view);
	}
	private void initView(View view) {
		phone = (EditText)view.findViewById(R.id.register_phone);
		inputCode = (EditText)view.findViewById(R.id.register_passCode);
		getCode = (TextView)view.findViewById(R.id.register_getCode);
		register_pass = (EditText)view.findViewById(R.id.register_pass);
		// Bound to the register_username view; its text is validated as a nickname and sent under
		// the nickname key.
		register_passAgain = (EditText)view.findViewById(R.id.register_username);
		register = (TextView)view.findViewById(R.id.register);
		
		//绑定监听事件
		getCode.setOnClickListener(this);
		register.setOnClickListener(this);
		
		//初始化老师、学生选择	TextView
		register_teacher = (TextView)view.findViewById(R.id.register_teacher);
		register_student = (TextView)view.findViewById(R.id.register_student);
		register_teacher.setOnClickListener(this);
		register_student.setOnClickListener(this);
		// Matches the starting value role = 1.
		register_teacher.setSelected(true);
		register_student.setSelected(false);
		
		//初始化协议
		TextView register_xieyi = (TextView)view.findViewById(R.id.register_xieyi);
		register_xieyi.setOnClickListener(this);
		// The HTML font tag makes the bracketed part render red; clicking the view opens the
		// agreement page through onClick.
		Spanned agreementText = Html.fromHtml("注册表示同意<font color=red>《示例应用用户协议》</font>");
		register_xieyi.setText(agreementText);
		
		
	}
	/**
	 * Checks run in order and only the first failure is shown: phone empty, phone invalid, code
	 * empty, password empty, nickname blank after trim, nickname all digits, then password length
	 * outside 6 to 16 inclusive. For example, a 5-character password that clears every earlier
	 * check stops at the last one. The password is not trimmed, so spaces count toward its length.
	 */
	private void register() {
		if(TextUtils.isEmpty(phone.getText().toString())){
			SmartToast.showText(getActivity(), R.string.login_username_no_null);
		}else if(!Utility.isPhone(phone.getText().toString())){
			SmartToast.makeText(mActivity, R.string.phone_error, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(inputCode.getText().toString())){
			SmartToast.showText(getActivity(), R.string.input_yanzhengma);
		}else if(TextUtils.isEmpty(register_pass.getText().toString())){
			SmartToast.showText(getActivity(), R.string.login_password_no_null);
		}else if(TextUtils.isEmpty(register_passAgain.getText().toString().trim())){
			SmartToast.showText(R.string.login_username_no_null2);
		}else if(Utility.isAllNumber(register_passAgain.getText().toString().trim())){
			SmartToast.showText(R.string.login_username_no_null3);
		}else if(register_pass.getText().toString().length()<6 || register_pass.getText().toString().length()>16){
			SmartToast.showText(R.string.pass_length_error);
		}else{
			registerRequestData();
		}
	}
	private void initTitleView() {
		setTitleText(R.string.register);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	private void getCode() {
		// length() here is the length of the field's text, so only an empty field takes this
		// branch; spaces fall through to isPhone.
		if(phone.length()==0){
			SmartToast.makeText(mActivity, R.string.phone_null_error, Toast.LENGTH_SHORT).show();
		}else if(!Utility.isPhone(phone.getText().toString())){
			SmartToast.makeText(mActivity, R.string.phone_error, Toast.LENGTH_SHORT).show();
		}else{
			getCode.setEnabled(false);
			// Reset before the immediate message so each new countdown starts again from 59 on
			// screen.
			MSG_TOTAL_TIME = 60;
			Message message = new Message();
			message.what = MSG_UPDATE_TIME;
			mTimeHandler.sendMessage(message);
			getCodeRequestData();
			inputCode.requestFocus();
		}
	}
	private void getCodeRequestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.sample-service.example/user/vercode");
		url.setmGetParamPrefix("name").setmGetParamValues(phone.getText().toString());
		// Same endpoint as the phone-change screen, but with CODE_TYPE_1 as the type.
		url.setmGetParamPrefix("type").setmGetParamValues(Constant.CODE_TYPE_1);
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(mActivity, createGetCodeReqSuccessListener(), createGetCodeReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createGetCodeReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				ResultInfo info = (ResultInfo)object;
				// Only isDetached is tested here, while the signup listeners also test
				// getActivity.
				if (!isDetached()) {
					if (info.getmCode() == 0) {
						SmartToast.showText(R.string.code_send_hint);
					} else {
						SmartToast.showText(info.getmData());
	    			}
				}
			}
		};
	}
	private Response.ErrorListener createGetCodeReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isDetached()) {
					return;
				}
				SmartToast.showText(R.string.get_code_error);
				// While the countdown runs, the pending tick drops this 0 to -1 and re-enables the
				// button with the resend text; this message, 10 s later, drops it to -2 and lands
				// in the same branch.
				MSG_TOTAL_TIME = 0;
				Message message = new Message();
				message.what = MSG_UPDATE_TIME;
				mTimeHandler.sendMessageDelayed(message, 10000);
			}
		};
	}
	
	private void showProgressDialog() {
		// Kept in mProgressDialog so the signup listeners and onStop can dismiss it.
		mProgressDialog = ProgressDialog.show(mActivity, getString(R.string.register), getString(R.string.registering_text), false);
	}
	@Override
	public void requestData() {
		
	}
	@Override
	public void onStop() {
		// Cancels requests tagged with the parser class name, then dismisses the dialog so none is
		// left showing after the fragment stops.
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		super.onStop();
	}
	
	public Handler mTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Same countdown as the code button expects: 60 gives 59 at once, then one tick per
			// second until the counter reaches 0 or below and the button is enabled again.
			case MSG_UPDATE_TIME:
				MSG_TOTAL_TIME--;
				if (MSG_TOTAL_TIME > 0) {
					getCode.setText(MSG_TOTAL_TIME + " 秒后重发");
					Message message = obtainMessage();
					message.what = MSG_UPDATE_TIME;
					sendMessageDelayed(message, 1000);
				} else {
					getCode.setText(R.string.addcode_resend);
					getCode.setEnabled(true);
				}
				break;
			// Role selections arrive here from onClick; teacher gives role 1, student gives role
			// 0, and the two views' selected states are kept opposite.
			case 2:
				role = 1;
				register_teacher.setSelected(true);
				register_student.setSelected(false);
				break;
			case 3:
				role = 0;
				register_student.setSelected(true);
				register_teacher.setSelected(false);
				break;
			default:
				break;
			}
		}
	};
	
	public void registerRequestData(){
		// The dialog is shown before the request starts, so a failure to build or queue the
		// request would leave it up until onStop.
		showProgressDialog();
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.sample-service.example/user/signup");
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("mobile", phone.getText().toString());
		requestMapParams.put("pwd", register_pass.getText().toString());
		requestMapParams.put("code", inputCode.getText().toString());
		// Sent as text, for example "1" for teacher; appertain goes as an empty string and type is
		// fixed at "0".
		requestMapParams.put("role", role+"");
		requestMapParams.put("nickname", register_passAgain.getText().toString());
		requestMapParams.put("appertain", "");
		requestMapParams.put("type", "0");
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				ResultInfo info = (ResultInfo)object;
				// Comes after the cast and log, so those still run when the fragment is gone,
				// while all UI work is skipped.
				if (getActivity() == null || isDetached()) {
					return;
				}
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				if (info.getmCode() == 0) {
					if(role ==1){
						SmartToast.makeText(mActivity, R.string.register_success, Toast.LENGTH_SHORT).show();
					}else{
						SmartToast.makeText(mActivity, R.string.register_success2, Toast.LENGTH_SHORT).show();
					}
					//自动保存账户信息
					UserInfo userInfo = new UserInfo();
					// The phone becomes the saved username and the password is stored as typed,
					// replacing whatever UserInfo was saved before.
					userInfo.setUsername(phone.getText().toString());
					userInfo.setPass(register_pass.getText().toString());
					SharePreferenceUtils.getInstance(mActivity).saveUserInfo(userInfo);
					
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				} else {
					SmartToast.showText(info.getmData());
				}
			}
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				SmartToast.showText(R.string.register_error);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_teacher:
			// Role changes are queued on mTimeHandler rather than applied here, so the selection
			// updates when the main thread handles the message.
			mTimeHandler.sendEmptyMessage(2);
			break;
		case R.id.register_student:
			mTimeHandler.sendEmptyMessage(3);
			break;
		case R.id.register_getCode:
			getCode();
			break;
		case R.id.register:
			register();
			break;
		case R.id.register_xieyi:
			// Opens the registration agreement in a web view, using FLAG_REGISTER_XIEYI to pick
			// the page.
			UIHelper.toWebViewActivity(this, Constant.FLAG_REGISTER_XIEYI);
		default:
			break;
		}
	}
}
