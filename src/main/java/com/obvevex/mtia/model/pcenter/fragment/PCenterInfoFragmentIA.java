/*
 * Shows a user's profile fields and opens an edit page for each tapped row. onCreate starts the
 * profile load. requestData builds that request, and the success listener passes the parsed
 * UserInfo to setData. setData stores it in mUserInfo and fills only the TextViews the inflated
 * layout holds. onClick sends a field code from 1 to 8 and the current mUserInfo value to the edit
 * page. onActivityResult loads the profile again when an edit page or the phone page returns
 * RESULT_OK, and onStop cancels pending requests under the parser's class name.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.pcenter.parser.PcenterInfoParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人资料（专家）：显示自己的资料，点击一行进入修改页面，修改成功后重新加载。
 * Rows the layout does not hold are skipped, so the user page can reuse this with its own layout.
 */
public class PCenterInfoFragmentIA extends CommonFragment implements View.OnClickListener {

	private RoundImageView mHeadImg; 		// 头像
	private TextView account_nickname; 	// 昵称
	private TextView account_idiograph; 	// 个性签名
	private TextView account_qq; 		// qq
	private TextView account_weibo; 	// weibo
	private TextView account_email; 	// email
	private TextView account_phone; 	// 绑定手机
	private TextView account_weinxinhao; 		// 公众号
	private TextView account_boke;		 	//博客
	private TextView account_sex;		 	//性别
	/** Last profile loaded; the edit pages start with its values. */
	private UserInfo mUserInfo = new UserInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Within this class the profile loads once at creation; later reloads come only from
		// onActivityResult.
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// PCenterInfoFragmentUser overrides only this method to inflate its own layout, so every
		// lookup below must allow ids that one of the two layouts lacks.
		return inflater.inflate(R.layout.fragment_pcenter_info_ia, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.center_user_manage);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		initView(view);
	}

	/**
	 * Any id absent from the inflated layout gives a null field here, which setData and setText
	 * then skip.
	 */
	protected void initView(View v) {
		mHeadImg = (RoundImageView) v.findViewById(R.id.account_head_img);
		account_nickname = (TextView) v.findViewById(R.id.account_nickname);
		account_idiograph = (TextView) v.findViewById(R.id.account_idiograph);
		account_qq = (TextView) v.findViewById(R.id.account_qq);
		account_weibo = (TextView) v.findViewById(R.id.account_weibo);
		account_email = (TextView) v.findViewById(R.id.account_email);
		account_phone = (TextView) v.findViewById(R.id.account_phone);
		account_weinxinhao = (TextView) v.findViewById(R.id.account_weinxinhao);
		account_boke = (TextView) v.findViewById(R.id.account_boke);
		account_sex = (TextView) v.findViewById(R.id.account_sex);
		// Tappable rows; the null check below lets either layout leave out any of them.
		int[] rows = { R.id.account_nickname_layout, R.id.account_qq_layout, R.id.account_email_layout,
				R.id.account_weibo_layout, R.id.account_boke_layout, R.id.account_idiograph_layout,
				R.id.account_weinxinhao_layout, R.id.account_sex_layout, R.id.account_phone_layout,
				R.id.layout_address };
		for (int id : rows) {
			View row = v.findViewById(id);
			if (row != null)
				row.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Codes 1 to 8 tell the edit page which field it edits. The value passed comes from
		// mUserInfo, so before the first load it comes from the blank UserInfo the field starts
		// with.
		switch (v.getId()) {
		case R.id.account_nickname_layout:
			UIHelper.toPcenterModifyInfoIAActivity(this, 1, mUserInfo.getNickname());
			break;
		case R.id.account_qq_layout:
			UIHelper.toPcenterModifyInfoIAActivity(this, 2, mUserInfo.getQq());
			break;
		case R.id.account_email_layout:
			UIHelper.toPcenterModifyInfoIAActivity(this, 3, mUserInfo.getEmail());
			break;
		case R.id.account_weibo_layout:
			UIHelper.toPcenterModifyInfoIAActivity(this, 4, mUserInfo.getWeibo());
			break;
		case R.id.account_boke_layout:
			UIHelper.toPcenterModifyInfoIAActivity(this, 5, mUserInfo.getBoke());
			break;
		case R.id.account_idiograph_layout:
			UIHelper.toPcenterModifyInfoIAActivity(this, 6, mUserInfo.getIdiograph());
			break;
		case R.id.account_weinxinhao_layout:
			UIHelper.toPcenterModifyInfoIAActivity(this, 7, mUserInfo.getWeixinhao());
			break;
		case R.id.account_sex_layout:
			// The sex page compares the value with "0", so it must not be null.
			UIHelper.toPcenterModifyInfoIAActivity(this, 8, "0".equals(mUserInfo.getSex()) ? "0" : "1");
			break;
		case R.id.account_phone_layout:
			// Phone and address rows open their own pages instead of the shared edit page with a
			// field code.
			UIHelper.toModifyPhoneActivity(this);
			break;
		case R.id.layout_address:
			UIHelper.toMyAddressesActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// One field (MODIFY_INFO) or the phone (MODIFY_PHONE) changed: reload what the server now holds.
		if (resultCode == Activity.RESULT_OK && (requestCode == Constant.MODIFY_INFO || requestCode == Constant.MODIFY_PHONE)) {
			startReqTask(this);
		}
	}

	private void setData(UserInfo userInfo) {
		// Replaces the cached profile so edit pages opened later start from the values just shown.
		mUserInfo = userInfo;
		if (mHeadImg != null)
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), mHeadImg, ImageLoaderUtil.mUserIconLoaderOptions);
		setText(account_nickname, userInfo.getNickname());
		setText(account_idiograph, userInfo.getIdiograph());
		setText(account_qq, userInfo.getQq());
		setText(account_email, userInfo.getEmail());
		setText(account_weibo, userInfo.getWeibo());
		setText(account_boke, userInfo.getBoke());
		setText(account_weinxinhao, userInfo.getWeixinhao());
		// Sex "0" shows 男, "1" shows 女, and any other value, null included, shows empty text.
		setText(account_sex, "0".equals(userInfo.getSex()) ? "男" : "1".equals(userInfo.getSex()) ? "女" : "");
		// The phone row displays the username field.
		String phone = userInfo.getUsername();
		// 11-digit numbers are shown as 138****5678, as on the expert's public page.
		if (!Utility.isEmpty(phone) && phone.length() == 11)
			phone = phone.substring(0, 3) + "****" + phone.substring(7);
		// Any other length, such as a 10-digit value, is shown unmasked; an empty or null value
		// goes to setText as it is.
		setText(account_phone, phone);
	}

	/**
	 * Shared null guard for field views that the inflated layout does not hold.
	 */
	private void setText(TextView view, String text) {
		if (view != null)
			view.setText(text);
	}

	@Override
	public void requestData() {
		// Beyond the base URL, this method adds no parameters to the request. onStop cancels by
		// the same parser class name set here.
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.GET_PcenterInfo);
		param.setmHttpURL(url);
		param.setmParserClassName(PcenterInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The dialog is hidden before the attach check, so it goes away even when the
				// result is then dropped.
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) object;
				// A response that arrives after the fragment has left its activity is ignored, so
				// no detached view or context is touched.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Success means code 0 with a non-null object; any other code, or code 0 with no
				// object, shows the server message from getmData.
				if (info.getmCode() == 0 && info.getObject() != null) {
					setData((UserInfo) info.getObject());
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
				// Logs first, then skips the dialog and toast if the fragment is detached.
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (isDetached())
					return;
				showUIDialogState(false);
				SmartToast.showText(R.string.load_fail);
			}
		};
	}

	@Override
	public void onStop() {
		// Cancels queued requests tagged with the parser class name that requestData set, so a
		// stopped fragment gets no late delivery.
		RequestManager.getRequestQueue().cancelAll(PcenterInfoParser.class.getName());
		super.onStop();
	}
}
