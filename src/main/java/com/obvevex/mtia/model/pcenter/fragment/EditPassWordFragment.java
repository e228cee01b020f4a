/*
 * Lets a user set a new password after the code step: the hosting activity's intent supplies the
 * phone number and code, the form checks the two password fields, and a POST carries name, code
 * and newpwd. onCommitted validates and shows the loading dialog by posting to mLoadHandler before
 * it calls requestData; both response listeners post NET_SUCCESS to hide it again. A reply with
 * code 0 closes the activity; any other code shows the server's text.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.model.pcenter.activities.EditPassWordActivity;
import com.obvevex.mtia.util.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * [修改用户密码]
 * 
 */
public class EditPassWordFragment extends CommonFragment implements View.OnClickListener {

    private EditText forget_update_pass;
    private EditText forget_update_passAgain;
    private TextView forget_update;
    private EditPassWordActivity mActivity;
    private String mPhone;
    private String mCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be an EditPassWordActivity, else it throws
        // ClassCastException; the phone and code are read once here, when the fragment attaches.
        mActivity = (EditPassWordActivity) activity;
        mPhone = mActivity.getIntent().getStringExtra("phone");
        mCode = mActivity.getIntent().getStringExtra("code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_edit_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTile();
        initView(view);

    }

    private void initView(View view) {
        forget_update_pass = (EditText) view.findViewById(R.id.forget_update_pass);
        forget_update_passAgain = (EditText) view.findViewById(R.id.forget_update_passAgain);
        forget_update = (TextView) view.findViewById(R.id.forget_update);
        forget_update.setOnClickListener(this);
    }

    private void initTile() {
        setTitleText(R.string.pcenter_forget_password2);
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
    }

    @Override
    public void requestData() {
        // Only the first password field is sent; onCommitted has already checked that it equals
        // the second.
        RequestParam requestParam = new RequestParamSub(getActivity());
        HttpURL httpURL = new HttpURL();
        httpURL.setmBaseUrl("https://api.mall.example/user/forgotpwd");
        Map<String, String> requestMapParams = new HashMap<String, String>();
        requestMapParams.put("name", mPhone);
        requestMapParams.put("code", mCode);
        requestMapParams.put("newpwd", forget_update_pass.getText().toString());
        requestParam.setmPostarams(new JSONObject(requestMapParams));
        requestParam.setmHttpURL(httpURL);
        requestParam.setPostRequestMethod();
        requestParam.setmParserClassName(CommonParser.class.getName());
        RequestManager.getRequestData(mActivity, createReqSuccessListener(), createReqErrorListener(), requestParam);
    }

    private Response.Listener<Object> createReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                AppLog.Logd(response.toString());
                ResultInfo info = (ResultInfo) response;
                // hide the loading dialog
                mLoadHandler.removeMessages(Constant.NET_SUCCESS);
                // Removing any pending NET_SUCCESS first keeps a single hide message in the queue.
                mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
                // The dialog is hidden even when the fragment is gone; only the toast and finish
                // need an attached activity.
                if (getActivity() != null && !isDetached()) {
                    if (info.getmCode() == 0) {
                        // 成功
                        SmartToast.showText(R.string.toast_edit_password_success);
                        getActivity().finish();
                    }
                    else {
                        // On failure the server's data field is shown as the message text.
                        SmartToast.showText(info.getmData());
                    }
                }
            }
        };
    }

    private Response.ErrorListener createReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only hide the dialog; the form stays filled, so the user can
                // submit again.
                mLoadHandler.removeMessages(Constant.NET_SUCCESS);
                mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is registered with this listener, so no other id reaches here.
        switch (v.getId()) {
            case R.id.forget_update:
                onCommitted();
                break;
        }
    }

    private void onCommitted() {
        // Checks run in order and stop at the first failure: an empty field, then length, then
        // mismatch. For example "abc12" (5 characters) fails the length rule, any 6 to 16
        // character password passes it, and 17 characters fails.
        if (TextUtils.isEmpty(forget_update_pass.getText().toString())
                || TextUtils.isEmpty(forget_update_passAgain.getText().toString())) {
            SmartToast.showText(R.string.input_error);
            return;
        }
        else {
            if (forget_update_pass.getText().toString().length() < 6
                    || forget_update_pass.getText().toString().length() > 16) {
                SmartToast.showText(R.string.pass_length_error);
                return;
            }

            if (!forget_update_pass.getText().toString().equals(forget_update_passAgain.getText().toString())) {
                SmartToast.showText(R.string.pass_inconformity_errors);
                return;
            }

            // show the loading dialog
            mLoadHandler.removeMessages(Constant.OTHER);
            // The OTHER message carries the dialog text under the "str" bundle key; earlier OTHER
            // messages are removed first, so only one is pending.
            Message msg = mLoadHandler.obtainMessage();
            msg.what = Constant.OTHER;
            Bundle bundle = new Bundle();
            bundle.putString("str", getString(R.string.dialog_edit_password));
            msg.setData(bundle);
            mLoadHandler.sendMessage(msg);
            // requestData is reached only after every check has passed.
            requestData();
        }
    }
}
