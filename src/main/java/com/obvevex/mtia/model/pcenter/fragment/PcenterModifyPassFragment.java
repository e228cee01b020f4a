/*
 * Lets the user change their password. On submit, three text boxes are checked locally, and then
 * the old and new passwords are posted as JSON. The submit button is made unclickable while the
 * request is pending, and both the success and error listeners make it clickable again. A result
 * code of 0 closes the activity with RESULT_OK; any other outcome shows a failure toast and leaves
 * the form open for another try.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.util.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PcenterModifyPassFragment extends CommonFragment{

	private EditText oldCode = null;// 原密码输入框
	private EditText newCode = null;// 新密码输入框
	private EditText newCodeAgain = null;// 再输入一次新密码输入框
	private TextView m_obj_comfirmSubmit = null;// 提交按钮
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenterinfo_modifycode,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initview(view);
	}
	/** 初始化节点
	 * @param view
	 * @return void
	 */
	private void initview(View view) {
		oldCode = (EditText) view.findViewById(R.id.modify_old_pass);
		newCode = (EditText) view.findViewById(R.id.modify_new_pass);
		newCodeAgain = (EditText) view.findViewById(R.id.modify_new_pass_again);
		m_obj_comfirmSubmit = (TextView) view.findViewById(R.id.modify_submit);
		m_obj_comfirmSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jugeState()) {
					// Stops a second tap from sending a duplicate request until a listener
					// restores the button.
					changeYzmBtnState(false);
					requestData();
				}
			}
		});
	}
	/**初始化Title
	 * @return void
	 */
	private void initTitle(){
		setTitleText(R.string.modify_code);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	/** 改变提交按钮的状态
	 * @param state 
	 * @return void
	 */
	private void changeYzmBtnState(boolean state) {
		m_obj_comfirmSubmit.setClickable(state);
	}
	/**判断提交输入状态
	 * @return 如果输入都符合条件，则返回true；否则返回false
	 */
	private boolean jugeState() {
		// The checks run in order and && stops at the first failure, so each tap shows at most one
		// toast. The order is empty fields, then new-password length, then a matching
		// confirmation, then a difference from the old password.
		return jugeInputBoxState() && compareCodeSame() && compareCodeOldAndNew();
	}

	/**
	 * @return 如果输入都符合条件，则返回true；否则返回false
	 */
	private boolean jugeInputBoxState() {
		boolean isValid = false;
		if(Utility.isEmpty(oldCode.getText().toString()) || Utility.isEmpty(newCode.getText().toString()) || Utility.isEmpty(newCodeAgain.getText().toString())){
			SmartToast.showText(R.string.input_null);
		}else if(newCode.getText().toString().length()<6||newCode.getText().toString().length()>16){
			SmartToast.showText(R.string.pass_length_error);
		}else{
			isValid = true;
		}
		return isValid;
	}
	/**判断输入的两个新密码是否相同
	 * @return 如果相同则返回true；否则返回false
	 */
	private boolean compareCodeSame() {
		boolean isValid = true;
		if(!newCode.getText().toString().equals(newCodeAgain.getText().toString())){
			isValid = false;
			SmartToast.showText(R.string.codenotsame);
		}
		return isValid;
	}
	/**判断原密码和新密码是否相同
	 * @return 如果不同则返回true；否则返回false
	 */
	private boolean compareCodeOldAndNew() {
		boolean isValid = true;
		// Rejects a new password that equals the old one before any request is made.
		if(newCode.getText().toString().equals(oldCode.getText().toString())){
			isValid = false;
			SmartToast.showText(R.string.codenotsame2);
		}
		return isValid;
	}
	
	@Override
	public void requestData() {
		showUIDialogState(true);
		RequestParam mReqParam = new RequestParamSub(getActivity());
		HttpURL mHttpUrl = new HttpURL();
		mHttpUrl.setmBaseUrl("https://api.sample-host.example/user/modifypwd");
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("oldpwd", oldCode.getText().toString());
		requestMapParams.put("newpwd", newCode.getText().toString());
		// Both values go in a JSON body sent by POST, not as URL parameters as in the
		// profile-field edit.
		mReqParam.setmPostarams(new JSONObject(requestMapParams));
		mReqParam.setPostRequestMethod();
		mReqParam.setmParserClassName(CommonParser.class.getName());
		mReqParam.setmHttpURL(mHttpUrl);
		RequestManager.getRequestData(getActivity(),creatReqSuccessListener(), createErrorListener(),mReqParam);
	}
	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo info = (ResultInfo)object;
				// Skips all UI work once the fragment is detached, so neither the dialog nor the
				// button state is touched.
				if(getActivity() == null || isDetached()){
					return;
				}
				showUIDialogState(false);
				changeYzmBtnState(true);
				// Code 0 means success. Otherwise a generic failure toast is followed by the
				// server's data text.
				if(info.getmCode() == 0){
					SmartToast.showText("密码修改成功");
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}else{
					SmartToast.showText("密码修改失败");
					SmartToast.showText(info.getmData());
				}
			}
		};
	}
	
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Uses the same guard as the success path. When the fragment is still attached, it
				// hides the dialog and re-enables submit so the user can retry.
				if(getActivity() == null || isDetached()){
					return;
				}
				showUIDialogState(false);
				changeYzmBtnState(true);
				SmartToast.showText("密码修改失败");
			}
		};
	}
}
