/*
 * Shows one user's profile, fetched by the user id that the hosting activity passes in its intent.
 * onAttach reads that id before onCreate starts the request, so the id is set before the request
 * is built. The views are bound in onViewCreated, and the success listener fills them through
 * setData. Tapping the avatar opens a picture viewer on the last avatar URL received, and
 * onDestroyView cancels requests that are still pending under this parser's name.
 */
package com.obvevex.mtia.model.goods.fragment;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

public class IADetailInfoFragment extends CommonFragment{

	private RoundImageView mHeadImg; 		// 头像
	private TextView account_nickname; 	// 昵称
	private TextView account_idiograph; 	// 个性签名
	private TextView account_qq; 		// qq
	private TextView account_weibo; 	// weibo
	private TextView account_email; 	// email
	private TextView account_phone; 	// account phone
	private TextView account_weinxinhao; 		// 微信号
	private TextView account_boke;		 	//博客
	/**
	 * Read by the avatar click handler. It stays empty until setData stores the URL from the
	 * response.
	 */
	private String account_head_img=""; //头像
	private String uid;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the activity to be started with an extras bundle that holds "id". getExtras()
		// returns null when there are no extras.
		uid = getActivity().getIntent().getExtras().getString("id");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the request may already be pending while the layout is
		// being inflated.
		startReqTask(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_ia_detail_info, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initView(view);
	}
	private void initTitleView(){
		setTitleText(R.string.ia_detail_info);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initView(View v){
		mHeadImg = (RoundImageView)v.findViewById(R.id.account_head_img);
		account_nickname = (TextView)v.findViewById(R.id.account_nickname);
		account_idiograph = (TextView)v.findViewById(R.id.account_idiograph);
		account_qq = (TextView)v.findViewById(R.id.account_qq);
		account_weibo= (TextView)v.findViewById(R.id.account_weibo);
		account_email = (TextView)v.findViewById(R.id.account_email);
		account_phone = (TextView)v.findViewById(R.id.account_phone);
		account_weinxinhao = (TextView)v.findViewById(R.id.account_weinxinhao);
		account_boke = (TextView)v.findViewById(R.id.account_boke);
		
		// Wraps the one avatar URL in a list because the picture viewer takes a list of images.
		mHeadImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> list = new ArrayList<String>();
				list.add(account_head_img);
				UIHelper.toPictureDetailsActivity(getActivity(), list,false);
			}
		});
	}
	/**
	 * The avatar is always loaded. Each text field is overwritten only when its value is
	 * non-empty, so empty fields keep whatever text the layout already shows.
	 */
	private void setData(UserInfo userInfo) {
		account_head_img = userInfo.getAvatar();
		ImageLoader.getInstance().displayImage(userInfo.getAvatar(), mHeadImg, ImageLoaderUtil.mUserIconLoaderOptions);
		
		if (!Utility.isEmpty(userInfo.getNickname()))
			account_nickname.setText(userInfo.getNickname());
		if (!Utility.isEmpty(userInfo.getIdiograph()))
			account_idiograph.setText(userInfo.getIdiograph());
		if (!Utility.isEmpty(userInfo.getQq()))
			account_qq.setText(userInfo.getQq());
		if (!Utility.isEmpty(userInfo.getEmail()))
			account_email.setText(userInfo.getEmail());
		if (!Utility.isEmpty(userInfo.getWeibo()))
			account_weibo.setText(userInfo.getWeibo());
		if(!Utility.isEmpty(userInfo.getBoke()))
			account_boke.setText(userInfo.getBoke());
		if (!Utility.isEmpty(userInfo.getUsername())){
			
			// An 11-character username is masked by keeping characters 0–2 and 7 onward, so
			// "12345678901" shows as "123****8901". Any other length is shown unchanged.
			if(userInfo.getUsername().length() == 11)
				account_phone.setText(userInfo.getUsername().substring(0, 3)+"****"+userInfo.getUsername().substring(7));
			else 
				account_phone.setText(userInfo.getUsername());
		}
		if (!Utility.isEmpty(userInfo.getWeixinhao()))
			account_weinxinhao.setText(userInfo.getWeixinhao());
	}
	/**
	 * Builds a GET request to the user-info endpoint with the uid as its only query parameter.
	 * PcenterInfoParser turns the response into a ResultInfo.
	 */
	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.app.example/user/info");
		url.setmGetParamPrefix("uid").setmGetParamValues(uid);
		param.setmHttpURL(url);
		
		// The parser class name also serves as the request tag that onDestroyView cancels by.
		param.setmParserClassName(PcenterInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The dialog is hidden before the detach check, so it is dismissed even when the
				// result is then ignored.
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) object;
				if (getActivity() == null || isDetached()) {
					return;
				}
				
				// A code of 0 means the object is a UserInfo. Any other code shows the server's
				// message in a toast, and the views are left unchanged.
				if (info.getmCode() == 0) {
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
				AppLog.Loge(" data failed to load" + error.getMessage());
				// A failure is only logged, and nothing is retried. The dialog is hidden only
				// while the fragment is still attached.
				if (!isDetached())
					showUIDialogState(false);
			}
		};
	}
	@Override
	public void onDestroyView() {
		// Pending requests tagged with this parser are dropped when the fragment's view goes.
		RequestManager.getRequestQueue().cancelAll(PcenterInfoParser.class.getName());
		super.onDestroyView();
	}
}
