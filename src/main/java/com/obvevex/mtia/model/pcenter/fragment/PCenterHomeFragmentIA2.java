/*
 * Shows the signed-in user's profile page. onResume checks the stored login flag and either
 * fetches the user detail over the network or finishes the host activity. A response parsed by
 * PcenterHomeParser_IA into a UserInfo fills the avatar, three header lines, four text rows and a
 * badge through setData. Taps go through one onClick, which opens other activities, closes the
 * screen, or drives a font-size popup that is built on first use and saves its choice to shared
 * preferences. A gesture detector fed from the scroll view's touches closes the screen on a mostly
 * horizontal fling.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.MyFansActivity;
import com.obvevex.mtia.model.pcenter.activities.MyPublishActivity;
import com.obvevex.mtia.model.pcenter.activities.MyReplyActivity;
import com.obvevex.mtia.model.pcenter.activities.MyScoreActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterInfoActivity;
import com.obvevex.mtia.model.pcenter.parser.PcenterHomeParser_IA;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.view.VerticalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Serves as the click listener for every tappable view, including the popup rows, and as the
 * gesture listener passed to GestureDetector in onCreate.
 */
public class PCenterHomeFragmentIA2 extends CommonFragment implements
		View.OnClickListener,GestureDetector.OnGestureListener {
	/**
	 * Holds the UserInfo from the last response with code 0; the success listener sets it just
	 * before calling setData.
	 */
	private UserInfo mUserInfo;
	/**
	 * These four entry rows are bound to the myorder, myfavorite, mymessage and myask ids, and
	 * each opens its own activity in onClick.
	 */
	private LinearLayout myorder;

	private LinearLayout myorder2;

	private LinearLayout myorder3;

	private LinearLayout myorder4;

	private TextView pcenter_text1;

	private TextView pcenter_text2;

	private TextView pcenter_text3;

	private TextView pcenter_text4;

	/**
	 * Badge beside the fourth row. setData shows it when getWeixinhao parses above zero, and
	 * tapping the myask row hides it again.
	 */
	private TextView pcenter_text4_tag;
	private RelativeLayout pcenter_avatar_layout;
	private ImageView mHeadImg;
	private TextView mNameTv;
	private TextView mNameTv2;
	private TextView mNameTv3;
	private GestureDetector mGestureDetector;
	private VerticalScrollView mVerticalScrollView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the stored size before any view exists, so showPopWindow can mark the current
        // choice; this replaces the field default of 1.
        font_size = SharePreferenceUtils.getInstance(getActivity()).getFontSize();
        mGestureDetector = new GestureDetector(this);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_home_ia2, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		mVerticalScrollView=(VerticalScrollView)view.findViewById(R.id.container_ScrollView);
		// Passes every touch on the scroll view to the gesture detector and returns false, so the
		// scroll view still gets the event and scrolls normally; returning true would block
		// scrolling.
		mVerticalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
       /*
        * header
        */
		view.findViewById(R.id.header_right_more).setOnClickListener(this);
		view.findViewById(R.id.header_left_icon).setOnClickListener(this);
		/*
		 * contents
		 */
		mHeadImg=(ImageView)view.findViewById(R.id.head_img);
		mHeadImg.setOnClickListener(this);
		mNameTv=(TextView)view.findViewById(R.id.phone_name);
		mNameTv2=(TextView)view.findViewById(R.id.phone_name2);
		mNameTv3=(TextView)view.findViewById(R.id.phone_name3);
		view.findViewById(R.id.pcenter_setting).setOnClickListener(this);
		view.findViewById(R.id.pcenter_setting2).setOnClickListener(this);
		view.findViewById(R.id.pcenter_setting3).setOnClickListener(this);
		view.findViewById(R.id.pcenter_setting4).setOnClickListener(this);
		myorder = (LinearLayout) view.findViewById(R.id.myorder);
		myorder2 = (LinearLayout) view.findViewById(R.id.myfavorite);
		myorder3 = (LinearLayout) view.findViewById(R.id.mymessage);
		myorder4 = (LinearLayout) view.findViewById(R.id.myask);

		myorder.setOnClickListener(this);
		myorder2.setOnClickListener(this);
		myorder3.setOnClickListener(this);
		myorder4.setOnClickListener(this);

		pcenter_text1 = (TextView) view.findViewById(R.id.pcenter_text1);
		pcenter_text2 = (TextView) view.findViewById(R.id.pcenter_text2);
		pcenter_text3 = (TextView) view.findViewById(R.id.pcenter_text3);
		pcenter_text4 = (TextView) view.findViewById(R.id.pcenter_text4);
		pcenter_avatar_layout = (RelativeLayout) view.findViewById(R.id.pcenter_avatar_layout);
		// The header block spans the full width and two fifths of the screen height. The division
		// is integer: for a height of 1920 it is 1920 / 5 = 384, times 2 = 768 pixels.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT / 5 * 2);
		pcenter_avatar_layout.setLayoutParams(params);
		pcenter_text4_tag = (TextView) view.findViewById(R.id.pcenter_text4_tag);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**********************************************header***************************************************************************/
		case R.id.header_left_icon:
			getActivity().finish();
			break;
		case R.id.header_right_more:
			UIHelper.toClassActivity(this,PCenterInfoActivity.class.getName());
			break;
		/**********************************************contents***************************************************************************/
		case R.id.head_img:
			UIHelper.toClassActivity(this,PCenterInfoActivity.class.getName());
			break;
		case R.id.myorder:
			UIHelper.toClassActivity(this, MyPublishActivity.class.getName());
			break;
		case R.id.myfavorite:
			UIHelper.toClassActivity(this, MyReplyActivity.class.getName());
			break;
		case R.id.mymessage:
			UIHelper.toClassActivity(this, MyFansActivity.class.getName());
			break;
		case R.id.myask:
			UIHelper.toClassActivity(this, MyScoreActivity.class.getName());
			// The badge is hidden at once; setData sets it again from the server value when the
			// next resume refetches.
			pcenter_text4_tag.setVisibility(View.GONE);
			break;
		case R.id.pcenter_setting:
			UIHelper.toSettingActivity(this);
			break;
		case R.id.pcenter_setting2:
			UIHelper.toFeedbackActivity(this);
			break;
		case R.id.pcenter_setting3:
			// The popup is built once and then reused, so its check marks show the last selection
			// rather than being reset from font_size.
			if(mPopupWindow!=null){
				mPopupWindow.showAtLocation(mNameTv, Gravity.CENTER, 0, 0);
			}else{
				showPopWindow();
			}
			break;
		case R.id.pcenter_setting4:
			UIHelper.toModifyPassActivity(this);
			break;
		// The font rows get this listener only in showPopWindow, so these cases run only after
		// mPopupWindow exists. Each case shows one check mark, hides the other three, stores the
		// index 0 to 3 and closes the popup; font_size itself is not updated here.
		case R.id.font_0_layout:
			font_0.setVisibility(View.VISIBLE);
			font_1.setVisibility(View.GONE);
			font_2.setVisibility(View.GONE);
			font_3.setVisibility(View.GONE);
			SharePreferenceUtils.getInstance(getActivity()).setFontSize(0);
			mPopupWindow.dismiss();
			break;
		case R.id.font_1_layout:
			font_1.setVisibility(View.VISIBLE);
			font_0.setVisibility(View.GONE);
			font_2.setVisibility(View.GONE);
			font_3.setVisibility(View.GONE);
			SharePreferenceUtils.getInstance(getActivity()).setFontSize(1);
			mPopupWindow.dismiss();
			break;
		case R.id.font_2_layout:
			font_2.setVisibility(View.VISIBLE);
			font_1.setVisibility(View.GONE);
			font_0.setVisibility(View.GONE);
			font_3.setVisibility(View.GONE);
			SharePreferenceUtils.getInstance(getActivity()).setFontSize(2);
			mPopupWindow.dismiss();
			break;
		case R.id.font_3_layout:
			font_3.setVisibility(View.VISIBLE);
			font_1.setVisibility(View.GONE);
			font_2.setVisibility(View.GONE);
			font_0.setVisibility(View.GONE);
			SharePreferenceUtils.getInstance(getActivity()).setFontSize(3);
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}

	}
	
	
	
/***************************************************页面请求网络代码********************************************************/
	@Override
	public void requestData() {
		// onStop cancels pending requests by the same parser class name set here, so the two must
		// stay in step.
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.lending-app.example/user/detail");
		param.setmHttpURL(url);
		param.setmParserClassName(PcenterHomeParser_IA.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(), createMyReqErrorListener(), param);

	}
	/**
	 * 下载页面数据请求成功监听器
	 * @return
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The loading state is cleared before the detach check, so it is reset even when
				// the fragment has left its activity.
				showUIDialogState(false);
				ResultInfo info = (ResultInfo)object;
				if(getActivity()==null||isDetached()){
					return;
				}
				// Code 0 carries a UserInfo to display; any other code shows the text from
				// getmData as a toast.
				if (info.getmCode() == 0) {
					mUserInfo = (UserInfo) info.getObject();
					setData(mUserInfo);
				} else {
					SmartToast.showText(info.getmData());
				}
			}
		};
	}

	/**
	 * 下载页面数据请求失败监听器
	 * @return
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The failure is logged even when detached; the dialog and toast updates run only
				// while the fragment is attached.
				AppLog.Loge(" data failed to load" + error.getMessage());
				if(!isDetached()){
					showUIDialogState(false);
					SmartToast.showText(R.string.load_fail);
				}
			}
		};
	}

	@Override
	public void onStop() {
		// 取消当前request请求
		RequestManager.getRequestQueue().cancelAll(PcenterHomeParser_IA.class.getName());
		super.onStop();
	}

	private void setData(UserInfo mUserInfo) {
		ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), mHeadImg, ImageLoaderUtil.mUserIconLoaderOptions);
		// Each of the three header lines keeps its previous text when its field is null, while the
		// four rows below take their values as they come.
		if(mUserInfo.getQq()!=null)
			mNameTv.setText("用户名："+mUserInfo.getQq());
		if(mUserInfo.getNickname()!=null)
			mNameTv2.setText("粉丝："+mUserInfo.getNickname());
		if(mUserInfo.getUsername()!=null)
			mNameTv3.setText(mUserInfo.getUsername());
		pcenter_text1.setText(mUserInfo.getWeibo());
		pcenter_text2.setText(mUserInfo.getSex());
		pcenter_text3.setText(mUserInfo.getNickname());
		pcenter_text4.setText(mUserInfo.getEmail());
		// getWeixinhao holds a numeric string. For example, "3" shows the badge and sets the
		// shared Constant.yeji_clear flag to true, while null, "0" or a negative value hide it and
		// set the flag to false.
		if(mUserInfo.getWeixinhao()!=null&&Integer.parseInt(mUserInfo.getWeixinhao())>0){
			pcenter_text4_tag.setVisibility(View.VISIBLE);
			Constant.yeji_clear = true;
		}else{
			pcenter_text4_tag.setVisibility(View.GONE);
			Constant.yeji_clear = false;
		}
	}
	
	/**
	 * 调整字体
	 */
	
	ImageView font_0;
	ImageView font_1;
	ImageView font_2;
	ImageView font_3;
	
	LinearLayout font_0_layout;
	LinearLayout font_1_layout;
	LinearLayout font_2_layout;
	LinearLayout font_3_layout;
	
	/**
	 * Overwritten in onCreate from preferences and read only by showPopWindow to mark the stored
	 * size.
	 */
	private int font_size = 1;
	private PopupWindow mPopupWindow;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are handled; cancelled or failed results cause no change.
		if (resultCode == Activity.RESULT_OK) {
			// Result of the password change (MODIFY_PASS): clears the login flag and
			// stored user data, then tells shopping-cart listeners.
			if (requestCode == Constant.MODIFY_PASS) {
				SharePreferenceUtils.getInstance(getActivity()).saveIsLogin(false);
				SharePreferenceUtils.getInstance(getActivity()).clearUserInfo();
				OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();
			}
			// RELOGIN matches the code used in reLogin; the result is only logged.
			if(requestCode == Constant.RELOGIN){
				AppLog.Logd("重新登录----登录成功------");
			}
		}
	}
	
	/**
	 * Opens the login screen with the RELOGIN request code, so its result comes back to
	 * onActivityResult in this fragment.
	 */
	private void reLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(intent, Constant.RELOGIN);
	}
	
private void showPopWindow() {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_font_layout, null);
		
		// Full-width, content-height popup. The background drawable, together with
		// outside-touchable and focusable, lets a tap outside the popup or the back key dismiss
		// it.
		mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		
		font_0 = (ImageView) view.findViewById(R.id.font_0);
		font_1 = (ImageView) view.findViewById(R.id.font_1);
		font_2 = (ImageView) view.findViewById(R.id.font_2);
		font_3 = (ImageView) view.findViewById(R.id.font_3);
		
		font_0_layout = (LinearLayout) view.findViewById(R.id.font_0_layout);
		font_1_layout = (LinearLayout) view.findViewById(R.id.font_1_layout);
		font_2_layout = (LinearLayout) view.findViewById(R.id.font_2_layout);
		font_3_layout = (LinearLayout) view.findViewById(R.id.font_3_layout);
		
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		
		font_0_layout.setOnClickListener(this);
		font_1_layout.setOnClickListener(this);
		font_2_layout.setOnClickListener(this);
		font_3_layout.setOnClickListener(this);
		// The popup is shown before its check mark is set. Only the mark matching font_size is
		// made visible; the other three keep the visibility given by the layout.
		mPopupWindow.showAtLocation(mNameTv, Gravity.CENTER, 0, 0);
		
		switch (font_size) {
		case 0:
			font_0.setVisibility(View.VISIBLE);
			break;
		case 1:
			font_1.setVisibility(View.VISIBLE);
			break;
		case 2:
			font_2.setVisibility(View.VISIBLE);
			break;
		case 3:
			font_3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}



	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from any opened screen refreshes the profile. Android
		// delivers onActivityResult before onResume, so once a password change has cleared the
		// login flag, this branch finishes the activity instead.
		if(SharePreferenceUtils.getInstance(getActivity()).isLogin()==true){
			requestData();
		}else{
			getActivity().finish();
		}
		
	}
	/**
	 * 滑动返回上一个activity
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Only onFling acts on a gesture; the other callbacks do nothing and return false.
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Closes the screen when the fling is more horizontal than vertical, in either direction.
		// For example, velocityX -1500 with velocityY 400 finishes, while 300 with 900 does not.
		// It always returns true, though onTouch ignores the detector's result.
		if (Math.abs(velocityX)> Math.abs(velocityY)) {
			getActivity().finish();
		}
		return true;
	}

}
