/*
 * Settings screen: each row opens a page or runs an action, and the push switch mirrors a stored
 * preference. Toggling the switch only writes that preference, and clearing the cache empties the
 * image loader's memory and disk caches. Logout first sends NET_LOGOUT to the base fragment's
 * handler, then posts the logout request. On success it clears the stored login flag and user
 * info, tells the shop-car listener manager, and finishes the host activity. onStop cancels
 * pending requests under the common parser's class name.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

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
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

/**
 * 设置：关于、帮助、意见反馈、清除缓存、推送开关、版本更新、退出登录。
 */
public class SettingFragment extends CommonFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.setting);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		view.findViewById(R.id.setting_about).setOnClickListener(this);
		view.findViewById(R.id.setting_help).setOnClickListener(this);
		view.findViewById(R.id.setting_feedback).setOnClickListener(this);
		view.findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		view.findViewById(R.id.setting_vesion_update).setOnClickListener(this);
		view.findViewById(R.id.exit_login).setOnClickListener(this);
		CompoundButton pushSwitch = (CompoundButton) view.findViewById(R.id.setting_push_switch);
		// The switch takes the stored value before its listener is attached, so this first
		// setChecked does not write the value back.
		pushSwitch.setChecked(SharePreferenceUtils.getInstance(getActivity()).getJpushSwich());
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once; no server call is made for it.
				SharePreferenceUtils.getInstance(getActivity()).setJpushSwich(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_about:
			// About and help share the web-view page and are told apart by the flag constant.
			UIHelper.toWebViewActivity(this, Constant.FLAG_ABOUT);
			break;
		case R.id.setting_help:
			UIHelper.toWebViewActivity(this, Constant.FLAG_HELPE);
			break;
		case R.id.setting_feedback:
			UIHelper.toFeedbackActivity(this);
			break;
		case R.id.setting_clear_cache:
			// Both of the image loader's caches are emptied before the toast confirms it.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			SmartToast.showText("缓存已清除");
			break;
		case R.id.setting_vesion_update:
			// Hands the version check to the update agent, with the host activity as context.
			UmengUpdateAgent.update(getActivity());
			break;
		case R.id.exit_login:
			// NET_LOGOUT goes to the base fragment's handler before the request is posted; what it
			// shows is decided there.
			mLoadHandler.sendEmptyMessage(Constant.NET_LOGOUT);
			// In this class requestData serves only as the logout call and runs only from this
			// button.
			requestData();
			break;
		default:
			break;
		}
	}

	/** 退出登录 */
	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.LOGOUT);
		param.setmHttpURL(url);
		// The common parser's class name is also what onStop cancels by.
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) object;
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Only code 0 logs out locally; otherwise the server's message is shown and the
				// stored login state stays.
				if (info.getmCode() == 0) {
					// The preferences are cleared before the listener manager is told, so any
					// listener that reads them next sees the logged-out state.
					SharePreferenceUtils.getInstance(getActivity()).saveIsLogin(false);
					SharePreferenceUtils.getInstance(getActivity()).clearUserInfo();
					// Main tabs rebuild for the logged-out state; the personal home closes itself
					// on its next resume.
					OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();
					SmartToast.showText(R.string.logout_success);
					// Closes the settings screen once logout has succeeded.
					getActivity().finish();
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
				AppLog.Loge(" logout failed " + error.getMessage());
				// On a failed request the local login state is kept; the fragment only hides the
				// dialog and shows a failure toast.
				if (getActivity() == null || isDetached())
					return;
				showUIDialogState(false);
				SmartToast.showText(R.string.load_fail);
			}
		};
	}

	@Override
	public void onStop() {
		// Stopping the screen cancels an unfinished logout, so its success steps cannot run after
		// the user leaves.
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
		super.onStop();
	}
}
