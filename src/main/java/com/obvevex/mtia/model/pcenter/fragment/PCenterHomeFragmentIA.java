/*
 * Shows the signed-in user's profile page. Each time the fragment resumes it checks the stored
 * login flag, and either closes the host activity or requests the user detail from the server; the
 * parsed UserInfo is then written into the header texts, the avatar and four custom rows. Clicks
 * on the header, avatar, rows and settings items open other screens through UIHelper. A font-size
 * popup, built the first time it is needed, stores the chosen size index 0 to 3 in shared
 * preferences. A gesture detector fed from the scroll view's touches closes the activity on a
 * mostly horizontal fling.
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
import com.obvevex.mtia.base.view.PcenterCustomView;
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

@SuppressWarnings("deprecation")
public class PCenterHomeFragmentIA extends CommonFragment implements View.OnClickListener,GestureDetector.OnGestureListener {
	private TextView mNameTv;
	private TextView mNameTv2;
	private TextView mNameTv3;
	private ImageView mHeadImg;
	private PopupWindow mPopupWindow;
	private VerticalScrollView mVerticalScrollView;
	private GestureDetector mGestureDetector;
	
	private UserInfo mUserInfo;
	
	/**
	 * Font size index from 0 to 3, read from preferences in onCreate. showPopWindow uses it to
	 * mark the current choice. The default of 1 holds only until onCreate runs.
	 */
	private int font_size = 1;
	
    /**
     * Check marks inside the font popup. They stay null until showPopWindow inflates the popup,
     * and each font click shows one of them and hides the other three.
     */
    ImageView font_0;
    ImageView font_1;
    ImageView font_2;
    ImageView font_3;
    
    /**
     * Clickable rows of the popup. Each is routed to onClick and told apart by its id.
     */
    LinearLayout font_0_layout;
    LinearLayout font_1_layout;
    LinearLayout font_2_layout;
    LinearLayout font_3_layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		font_size = SharePreferenceUtils.getInstance(getActivity()).getFontSize();
		// The detector reports back to this fragment's OnGestureListener methods, and only onFling
		// acts on what it sees.
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_home_ia, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	

	
	private void initView(View view) {
		mVerticalScrollView=(VerticalScrollView)view.findViewById(R.id.container_ScrollView);
		mVerticalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector only observes the events. Returning false leaves the scroll view to
				// handle the same touch, so vertical scrolling keeps working.
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
		
		view.findViewById(R.id.header_right_more).setOnClickListener(this);
		view.findViewById(R.id.header_left_icon).setOnClickListener(this);
		
		mHeadImg = (ImageView)view.findViewById(R.id.head_img);
		mHeadImg.setOnClickListener(this);
		mNameTv = (TextView)view.findViewById(R.id.phone_name);
		mNameTv2 = (TextView)view.findViewById(R.id.phone_name2);
		mNameTv3 = (TextView)view.findViewById(R.id.phone_name3);
		
		view.findViewById(R.id.pcenter_setting).setOnClickListener(this);
		view.findViewById(R.id.pcenter_setting2).setOnClickListener(this);
		view.findViewById(R.id.pcenter_setting3).setOnClickListener(this);
		view.findViewById(R.id.pcenter_setting4).setOnClickListener(this);
		
		// The four rows are kept in fields so that setData can later write the server values into
		// them.
		myorder = (PcenterCustomView)view.findViewById(R.id.myorder);
		myorder2 = (PcenterCustomView)view.findViewById(R.id.myfavorite);
		myorder3 = (PcenterCustomView)view.findViewById(R.id.mymessage);
		myorder4 = (PcenterCustomView)view.findViewById(R.id.myask);
		
		myorder.setOnClickListener(this);
		myorder2.setOnClickListener(this);
		myorder3.setOnClickListener(this);
		myorder4.setOnClickListener(this);
	}

	private PcenterCustomView myorder;
	private PcenterCustomView myorder2;
	private PcenterCustomView myorder3;
	private PcenterCustomView myorder4;

	@Override
	public void onClick(View v) {
		// One handler serves both the page's own views and the popup's font rows, told apart by
		// view id.
		switch (v.getId()) {
		case R.id.header_left_icon:
			getActivity().finish();
			break;
		case R.id.header_right_more:
			UIHelper.toClassActivity(this, PCenterInfoActivity.class.getName());
			break;
		case R.id.head_img:
			UIHelper.toClassActivity(this, PCenterInfoActivity.class.getName());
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
			break;
		case R.id.pcenter_setting:
			UIHelper.toSettingActivity(this);
			break;
		case R.id.pcenter_setting2:
			UIHelper.toFeedbackActivity(this);
			break;
		case R.id.pcenter_setting3:
			// The popup is built once, and later clicks show the same instance again. Its check
			// marks therefore keep whatever state the last font click left.
			if(mPopupWindow!=null){
				mPopupWindow.showAtLocation(mNameTv, Gravity.CENTER, 0, 0);
			}else{
				showPopWindow();			
			}
			break;
		case R.id.pcenter_setting4:
			UIHelper.toModifyPassActivity(this);
			break;
		// Font ids exist only in the popup, so these cases run only after showPopWindow has
		// created mPopupWindow and the check mark views. For example, tapping the third row shows
		// font_2, hides the other three, stores 2 and closes the popup.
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
	@Override
	public void requestData() {
		// Builds a request for the user detail endpoint. The parser class name set here is also
		// the name onStop passes to cancelAll.
		RequestParam param = new RequestParamSub(getActivity());
		
		HttpURL url = new HttpURL();
		
		url.setmBaseUrl("https://api.sample-service.example/user/detail");
		param.setmHttpURL(url);
		param.setmParserClassName(PcenterHomeParser_IA.class.getName());
		
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The dialog state is cleared before the checks below, so it is reset even when
				// the result is then dropped.
				showUIDialogState(false);
				ResultInfo info = (ResultInfo)object;
				// A response can arrive after the user has left the page. Without an attached
				// activity the result is ignored rather than applied to views. Code 0 means
				// success, and any other code shows the server's message text.
				if(getActivity()!=null && !isDetached()){
					if(info.getmCode() == 0){
						mUserInfo = (UserInfo)info.getObject();
						setData(mUserInfo);
					}else{
						SmartToast.showText(info.getmData());
					}
				}
			}
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" +error.getMessage());
				// The error is logged in every case, but the dialog is reset and the failure toast
				// shown only while the fragment is not detached.
				if(!isDetached()){
					showUIDialogState(false);
					SmartToast.showText(R.string.load_fail);
				}
			}
		};
	}
	
	@Override
	public void onStop() {
		// Cancelling before super.onStop keeps responses to requests of that name from reaching
		// the stopped fragment. onResume sends a fresh request each time the page comes back.
		RequestManager.getRequestQueue().cancelAll(PcenterHomeParser_IA.class.getName());
		super.onStop();
	}

	/**
	 * Each header text keeps its previous content when its field is null. The avatar and the four
	 * rows are set in every case, whatever the value.
	 */
	private void setData(UserInfo mUserInfo) {
		ImageLoader.getInstance().displayImage(
				mUserInfo.getAvatar(),
				mHeadImg, ImageLoaderUtil.mUserIconLoaderOptions);
		if(mUserInfo.getQq() != null){
			mNameTv.setText("用户名："+mUserInfo.getQq());
		}
		if(mUserInfo.getNickname()!=null){
			mNameTv2.setText("粉丝：" + mUserInfo.getNickname());
		}
		if(mUserInfo.getUsername()!=null){
			mNameTv3.setText(mUserInfo.getUsername());
		}
		
		myorder.setText(mUserInfo.getWeibo());
		myorder2.setText(mUserInfo.getSex());
		myorder3.setText(mUserInfo.getNickname());
		myorder4.setText(mUserInfo.getEmail());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// A changed password (MODIFY_PASS) signs the user out locally by clearing the login
			// flag and stored user info. It then notifies the shop car listeners.
			if(requestCode == Constant.MODIFY_PASS ){
				SharePreferenceUtils.getInstance(getActivity()).saveIsLogin(false);
				SharePreferenceUtils.getInstance(getActivity()).clearUserInfo();
				OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();
			}
			// RELOGIN is the request code used by reLogin below.
			if(requestCode == Constant.RELOGIN){
				AppLog.Logd("重新登录----登录成功------");
			}
		}
	}
	
	/**重新登录接口**/
	private void reLogin(){
		// Opens the login screen for a result. Success is reported back through onActivityResult
		// with code RELOGIN.
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		startActivityForResult(intent, Constant.RELOGIN);
	}
	
	private void showPopWindow() {
		View view = LayoutInflater.from(getActivity()).inflate( R.layout.pop_font_layout, null);
		// The popup spans the full width, and its height wraps its content.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		
		font_0 = (ImageView) view.findViewById(R.id.font_0);
		font_1 = (ImageView) view.findViewById(R.id.font_1);
		font_2 = (ImageView) view.findViewById(R.id.font_2);
		font_3 = (ImageView) view.findViewById(R.id.font_3);
		font_0_layout = (LinearLayout)view.findViewById(R.id.font_0_layout);
		font_1_layout = (LinearLayout)view.findViewById(R.id.font_1_layout);
		font_2_layout = (LinearLayout)view.findViewById(R.id.font_2_layout);
		font_3_layout = (LinearLayout)view.findViewById(R.id.font_3_layout);
		
		// With a background drawable set and the popup both outside-touchable and focusable, a
		// touch outside it or the back key dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		
		font_0_layout.setOnClickListener(this);
		font_1_layout.setOnClickListener(this);
		font_2_layout.setOnClickListener(this);
		font_3_layout.setOnClickListener(this);
		
		mPopupWindow.showAtLocation(mNameTv, Gravity.CENTER, 0, 0);
		
		// Only the check mark for the stored index is made visible here; the others keep the
		// visibility given in the layout. A value outside 0 to 3 marks none of them.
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
		// Login is checked on every resume. Returning after the flag was cleared, for example
		// after MODIFY_PASS, closes the activity, while a signed-in user gets fresh data each
		// time.
		if(SharePreferenceUtils.getInstance(getActivity()).isLogin()){
			requestData();
		}else{
			getActivity().finish();
		}
	}

	/**
	 * The remaining gesture callbacks do nothing and report the event as not handled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only a mostly horizontal fling closes the page. Velocities of 900 sideways and 300 down
        // finish the activity, while 300 sideways and 900 down leave it open for the scroll view.
        if (Math.abs(velocityX) > Math.abs(velocityY)){
			getActivity().finish();
        }
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
