/*
 * Shows a login form, checks the name and password, and posts them with the JPush registration ID
 * as a JSON login request. On result code 0 it stores the returned user, marks the session as
 * logged in, notifies the shop-cart listener manager and finishes the host activity with
 * RESULT_OK. Tapping login runs inputChecked, which fills the username and password fields that
 * requestData reads later. Register and forgot-password screens are opened for a result, and
 * onActivityResult then prefills the name or clears the stored session.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.EditTextUtils;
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
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.pcenter.activities.ForgetPasswordActivity;
import com.obvevex.mtia.model.pcenter.activities.RegisterActivity;
import com.obvevex.mtia.model.pcenter.parser.LoginParser;
import com.obvevex.mtia.util.SharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends CommonFragment implements View.OnClickListener {
    private EditText mUserName;//用户名
    private EditText mPassWord;//密码
    private TextView login, forget_pass, register_text;//登录
    /**
     * Host activity saved in onAttach; it is the context for intents, request params, preferences
     * and the final setResult/finish.
     */
    private Activity mActivity;
    /**
     * Written by inputChecked and read by requestData, so a check must pass before each request.
     */
    String username;
    String password;

    /**
     * Holds the user read back after registration; it is only used to prefill the name field.
     */
    private UserInfo userInfo;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        mUserName = (EditText) view.findViewById(R.id.login_username);
        mPassWord = (EditText) view.findViewById(R.id.login_pass);
        forget_pass = (TextView) view.findViewById(R.id.forget_pass_text);
        login = (TextView) view.findViewById(R.id.login);
        register_text = (TextView) view.findViewById(R.id.register_text);
        // All three views share this fragment as their listener, and onClick tells them apart by
        // view id.
        login.setOnClickListener(this);
        forget_pass.setOnClickListener(this);
        register_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.login:// 登录
                if (inputChecked()) {
                    // The button stays disabled while a request is pending so repeated taps send
                    // no second login; the success listener, the error listener and onStop each
                    // enable it again.
                    login.setEnabled(false);
                    startReqTask(this);
                }
                break;
            case R.id.register_text://注册
                Intent intent = new Intent(mActivity, RegisterActivity.class);
                // Request code 1 marks the register screen and 2 the forgot-password screen;
                // onActivityResult uses these same numbers.
                startActivityForResult(intent, 1);
                break;
            case R.id.forget_pass_text:
                Intent intentFor = new Intent(mActivity, ForgetPasswordActivity.class);
                startActivityForResult(intentFor, 2);
                break;
        }
    }

    /**
     * 检测输入
     */
    private boolean inputChecked() {
        // Checks run in order: empty name, empty password, then name format. Only the first
        // failing check shows a toast, and true comes back only when all three pass.
        boolean r = false;
        username = mUserName.getText().toString();
        password = mPassWord.getText().toString();
        if (TextUtils.isEmpty(username))
            SmartToast.showText(R.string.login_username_no_null);
        else if (TextUtils.isEmpty(password))
            SmartToast.showText(R.string.login_password_no_null);
        else if (!EditTextUtils.isNumberAndLetter(username))
            SmartToast.showText(R.string.login_username_error);
        else
            r = true;
        return r;
    }

    @Override
    public void requestData() {
        RequestParam param = new RequestParamSub(mActivity);
        HttpURL url = new HttpURL();
        url.setmBaseUrl("https://api.shop.example/user/login");
        Map<String, String> requestMapParams = new HashMap<String, String>();
        requestMapParams.put("name", username);
        requestMapParams.put("pwd", password);
        // Sends the device's JPush registration ID with the credentials, read from the application
        // context.
        requestMapParams.put("jpushcode", JPushInterface.getRegistrationID(getActivity().getApplicationContext()));
        param.setmPostarams(new JSONObject(requestMapParams));
        param.setmHttpURL(url);
        param.setPostRequestMethod();
        // The parser class name set here is also the tag that onStop passes to cancelAll.
        param.setmParserClassName(LoginParser.class.getName());
        RequestManager.getRequestData(mActivity, createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // Logs the parsed response before the detached check, so every response is logged.
                AppLog.Logd(response.toString());
                showUIDialogState(false);
                login.setEnabled(true);
                ResultInfo result = (ResultInfo) response;
                // Skips all result handling once the fragment has lost its activity or been
                // detached.
                if (mActivity == null || isDetached()) {
                    return;
                } else if (result.getmCode() == 0) {
                    UserInfo info_login = (UserInfo) result.getObject();
                    SharePreferenceUtils.getInstance(mActivity).saveUserInfo(info_login);
                    // The user info is saved before the logged-in flag, and both are stored before
                    // listeners are told, so listeners can read the new session.
                    SharePreferenceUtils.getInstance(mActivity).saveIsLogin(true);
                    OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();
                    // RESULT_OK tells whoever opened the login activity that the login succeeded.
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    SmartToast.showText(result.getmData());
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load " + error.getMessage());
                showUIDialogState(false);
                login.setEnabled(true);
                SmartToast.showText("网络连接错误，请重试！");
            }
        };
    }

    @Override
    public void onStop() {
        // 取消网络请求
        RequestManager.getRequestQueue().cancelAll(LoginParser.class.getName());
        showUIDialogState(false);
        login.setEnabled(true);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                userInfo = SharePreferenceUtils.getInstance(mActivity).getUserInfo2();
                if (userInfo != null) {
                    // After a successful registration, the stored name is copied into the field
                    // only when it is not an email address; otherwise the field is left as it was.
                    if (!Utility.isEmail(userInfo.getUsername())) {
                        mUserName.setText(userInfo.getUsername());
                    }
                }
            }
            if (requestCode == 2) {
                // A completed password reset ends the current session: the flag is cleared, cached
                // user info is removed, and the shop-cart listeners are notified through the same
                // callback used on login.
                SharePreferenceUtils.getInstance(getActivity()).saveIsLogin(false);
                /**清除缓存的用户信息**/
                SharePreferenceUtils.getInstance(getActivity()).clearUserInfo();
                OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();
            }
        }
    }
}
