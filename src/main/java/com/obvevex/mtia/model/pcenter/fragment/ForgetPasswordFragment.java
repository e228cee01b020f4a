/*
 * Runs the first step of a password reset: the user enters a phone number, asks for a verification
 * code, and then moves on with the phone and code to the edit-password screen. Asking for a code
 * disables the button and starts a countdown driven by timeHandler, which decrements
 * MSG_TOTAL_TIME once a second and re-enables the button when the count runs out. A failed request
 * zeroes the count and posts one late extra tick. The phone field is prefilled from the stored
 * user's name, and requests tagged with CommonParser's class name are cancelled in onStop.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obvevex.mtia.model.pcenter.activities.ForgetPasswordActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;

/**
 * [忘记密码]
 * 
 * 
 */
public class ForgetPasswordFragment extends CommonFragment implements View.OnClickListener {

    private EditText forget_phone;
    private EditText forget_inputCode;
    private TextView forget_getCode;
    private TextView forget_next;
    private ForgetPasswordActivity mActivity;
    private UserInfo mUserInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ForgetPasswordActivity; the stored user info may be null, which only
        // skips the prefill below.
        mActivity = (ForgetPasswordActivity) activity;
        mUserInfo = SharePreferenceUtils.getInstance(mActivity).getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_forget_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView();
        initView(view);

    }

    private void initTitleView() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText(R.string.pcenter_forget_password2);
    }

    private void initView(View view) {
        forget_phone = (EditText) view.findViewById(R.id.forget_username);
        forget_inputCode = (EditText) view.findViewById(R.id.forget_passCode);
        forget_getCode = (TextView) view.findViewById(R.id.forget_getCode);
        forget_next = (TextView) view.findViewById(R.id.forget_next);
        forget_next.setOnClickListener(this);
        forget_getCode.setOnClickListener(this);

        // Prefills the phone field with the stored username when one exists; the user can still
        // edit it.
        if (mUserInfo != null) {
            if (mUserInfo.getUsername() != null) {
                forget_phone.setText(mUserInfo.getUsername());
            }
        }
    }

    /**
     * Only checks that both fields are filled; the code is not verified here but passed on with
     * the phone, and this screen then closes.
     */
    private void goNext() {
        if (TextUtils.isEmpty(forget_phone.getText().toString())
                || TextUtils.isEmpty(forget_inputCode.getText().toString())) {
            SmartToast.showText(R.string.input_error);
            return;
        }
        else {
            UIHelper.toEditPassWordActivity(this, forget_phone.getText().toString(), forget_inputCode.getText()
                    .toString());
            getActivity().finish();
        }
    }

    private void getCode() {
        // An empty field gives input_error, and a non-empty one that Utility.isPhone rejects gives
        // phone_error; only a valid number starts the countdown and the request.
        if (forget_phone.length() == 0) {
            SmartToast.makeText(mActivity, R.string.input_error, Toast.LENGTH_SHORT).show();
        }
        else if (!Utility.isPhone(forget_phone.getText().toString())) {
            SmartToast.makeText(mActivity, R.string.phone_error, Toast.LENGTH_SHORT).show();
        }
        else {
            // The button stays disabled until the countdown handler re-enables it, so repeated
            // taps cannot start a second countdown.
            forget_getCode.setEnabled(false);
            // Starting at 60, the first tick is sent at once and drops the count to 59, so the
            // button shows 59 down to 1 and re-enables on the tick that reaches 0, about 59
            // seconds later.
            MSG_TOTAL_TIME = 60;
            Message message = new Message();
            message.what = MSG_UPDATE_TIME;
            timeHandler.sendMessage(message);

            requestCodeData();

            forget_inputCode.requestFocus();
        }
    }

    @Override
    public void requestData() {

    }

    public void requestCodeData() {
        RequestParam requestParam = new RequestParamSub(getActivity());
        HttpURL httpURL = new HttpURL();
        httpURL.setmBaseUrl("https://api.mall.example/user/vercode");
        // The phone number and Constant.CODE_TYPE_0 go as the name and type GET parameters rather
        // than a JSON body.
        httpURL.setmGetParamPrefix("name").setmGetParamValues(forget_phone.getText().toString());
        httpURL.setmGetParamPrefix("type").setmGetParamValues(Constant.CODE_TYPE_0);
        requestParam.setmHttpURL(httpURL);
        requestParam.setmParserClassName(CommonParser.class.getName());
        RequestManager.getRequestData(mActivity, createGetCodeReqSuccessListener(), createGetCodeReqErrorListener(),
                requestParam);
    }

    private Response.Listener<Object> createGetCodeReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                ResultInfo info = (ResultInfo) response;
                // On a non-zero code the server's text is shown; the countdown keeps running
                // either way.
                if (!isDetached()) {
                    if (info.getmCode() == 0) {
                    }
                    else {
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
                // On a network error the count is set to 0 and an extra tick is posted 10 seconds
                // later. The countdown tick already pending, due within a second, takes the count
                // to -1 and restores the get-code text and button; the late tick then takes it to
                // -2 and switches the text to addcode_resend.
                if (!isDetached()) {
                    SmartToast.showText(R.string.get_code_error);
                    MSG_TOTAL_TIME = 0;
                    Message message = new Message();
                    message.what = MSG_UPDATE_TIME;
                    timeHandler.sendMessageDelayed(message, 10 * 1000);
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_getCode:
                getCode();
                break;
            case R.id.forget_next:
                goNext();
                break;
        }
    }

    @Override
    public void onStop() {
        // Cancels requests queued with the CommonParser class name as their tag before the
        // fragment stops.
        RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
        super.onStop();
    }

    private final int MSG_UPDATE_TIME = 500;
    /**
     * Seconds left on the resend countdown; it can drop below zero, and -2 selects the resend
     * text.
     */
    private int MSG_TOTAL_TIME;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    MSG_TOTAL_TIME--;
                    // A positive count schedules the next tick one second later; -2 shows the
                    // resend text; 0 and any other value end the countdown with the get-code text.
                    // Both ending branches re-enable the button.
                    if (MSG_TOTAL_TIME > 0) {
                        forget_getCode.setText(MSG_TOTAL_TIME + " 秒后重发");
                        Message message = obtainMessage();
                        message.what = MSG_UPDATE_TIME;
                        sendMessageDelayed(message, 1 * 1000);
                    }
                    else if (MSG_TOTAL_TIME == -2) {
                        forget_getCode.setText(R.string.addcode_resend);
                        forget_getCode.setEnabled(true);
                    }
                    else {
                        forget_getCode.setText(R.string.person_password_get_security_code);
                        forget_getCode.setEnabled(true);
                    }
                    break;
            }
        }
    };

}
