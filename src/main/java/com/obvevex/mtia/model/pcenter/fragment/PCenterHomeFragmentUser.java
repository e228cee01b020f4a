/*
 * Shows the signed-in user's personal-center page and lets the user pick a font size. onCreate
 * reads the saved font size and builds the gesture detector, and onViewCreated binds the views.
 * Each onResume then either fetches the user detail or closes the host activity when no login is
 * stored. The success listener hands the parsed UserInfo to setData, which fills the labels and
 * badges and sets two flags on Constant. A single onClick serves both the page rows and the rows
 * of the lazily built font popup, and a horizontal fling on the scroll view also finishes the
 * activity.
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
import com.obvevex.mtia.model.pcenter.activities.MyAskActivity;
import com.obvevex.mtia.model.pcenter.activities.MyCommentActivity;
import com.obvevex.mtia.model.pcenter.activities.MyFavoriteActivity;
import com.obvevex.mtia.model.pcenter.activities.MyServiceActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterInfoActivity;
import com.obvevex.mtia.model.pcenter.activities.SensorTestActivity;
import com.obvevex.mtia.model.pcenter.parser.PcenterHomeParser_user;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.view.VerticalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The fragment is its own click listener and gesture listener, so onClick and onFling are reached
 * through views registered in initView and showPopWindow.
 */
public class PCenterHomeFragmentUser extends CommonFragment implements View.OnClickListener, GestureDetector.OnGestureListener{
	private ImageView mHeadImg;
	private TextView mNameTv;
	private TextView mNameTv2;
	/**
	 * Holds the last successfully loaded user, replaced on each successful requestData response.
	 */
	private UserInfo mUserInfo;
	private VerticalScrollView mVerticalScrollView;
	/**
	 * In order these are the order, favorite, message and ask rows, bound to those ids in
	 * initView.
	 */
	private LinearLayout myorder,myorder2,myorder3,myorder4;
	/**
	 * Null until the first click on pcenter_setting3 builds it, and reused after that.
	 */
	private PopupWindow mPopupWindow;
	private GestureDetector mGestureDetector;
	private RelativeLayout pcenter_avatar_layout;
	private TextView pcenter_text1,pcenter_text2,pcenter_text3,pcenter_text4;
	private TextView pcenter_text1_tag,pcenter_text4_tag;
	
	/**
	 * Index 0 to 3 of the saved font size; the default 1 is overwritten in onCreate and read only
	 * when the popup is first built.
	 */
	private int font_size = 1;
	
	/**
	 * The font_* views live in the popup layout, so they stay null until showPopWindow runs.
	 */
	ImageView font_0;
	ImageView font_1;
	ImageView font_2;
	ImageView font_3;
	LinearLayout font_0_layout;
	LinearLayout font_1_layout;
	LinearLayout font_2_layout;
	LinearLayout font_3_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here, so a size chosen later does not change this field; the popup's check
		// marks are updated directly in onClick instead.
		font_size = SharePreferenceUtils.getInstance(getActivity()).getFontSize();
		mGestureDetector = new GestureDetector(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_home_user, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	private void initView(View view){
		mVerticalScrollView = (VerticalScrollView) view.findViewById(R.id.container_ScrollView);
		// Feeds every touch on the scroll view to the gesture detector so that onFling can see
		// horizontal swipes.
		mVerticalScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});
		view.findViewById(R.id.header_right_more).setOnClickListener(this);
		view.findViewById(R.id.header_left_icon).setOnClickListener(this);
		mHeadImg = (ImageView) view.findViewById(R.id.head_img);
		mHeadImg.setOnClickListener(this);
		mNameTv  = (TextView) view.findViewById(R.id.phone_name);
		mNameTv2 = (TextView) view.findViewById(R.id.phone_name2);
		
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
		// Width is the full screen and height is two fifths of it; the integer division runs
		// first, so a height of 1921 gives 1921/5 = 384, then 384*2 = 768.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT/5*2);
		pcenter_avatar_layout.setLayoutParams(layoutParams);
		pcenter_text1_tag = (TextView)view.findViewById(R.id.pcenter_text1_tag);
		pcenter_text4_tag = (TextView)view.findViewById(R.id.pcenter_text4_tag);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// The profile is reloaded on every resume, so changes made in the activities opened from
		// this page show on return; without a stored login the host activity is closed.
		if(SharePreferenceUtils.getInstance(getActivity()).isLogin()){
			requestData();
		}else{ 
			getActivity().finish();
		}
		
	}

	@Override
	public void onClick(View v) {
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
			UIHelper.toClassActivity(this, MyServiceActivity.class.getName());
			// Hides the service badge right away; setData shows it again on the next reload if the
			// count is still above zero.
			pcenter_text1_tag.setVisibility(View.GONE);
			break;
		case R.id.myfavorite:
			UIHelper.toClassActivity(this, MyFavoriteActivity.class.getName());
			break;
		case R.id.mymessage:
			UIHelper.toClassActivity(this, MyCommentActivity.class.getName());
			break;
		case R.id.myask:
			UIHelper.toClassActivity(this, MyAskActivity.class.getName());
			// Same as the service badge: hidden on tap and re-evaluated by setData after the next
			// resume.
			pcenter_text4_tag.setVisibility(View.GONE);
			break;
		case R.id.pcenter_setting:
			UIHelper.toSettingActivity(this);
			break;
		case R.id.pcenter_setting2:
			UIHelper.toClassActivity(this, SensorTestActivity.class.getName());
			break;
		case R.id.pcenter_setting3:{
			// The first click builds and shows the popup; later clicks reuse it, with its check
			// marks left as the last selection set them.
			if (mPopupWindow == null) {
				showPopWindow();
			} else {
				mPopupWindow.showAtLocation(mNameTv, Gravity.CENTER, 0, 0);
			}
		}
			break;
		case R.id.pcenter_setting4:
			UIHelper.toModifyPassActivity(this);
			break;
		// These four cases are only reachable after showPopWindow has registered the rows, so
		// mPopupWindow is non-null here; each case shows one check mark, hides the other three,
		// saves the index and closes the popup.
		case R.id.font_0_layout://小字体
			font_0.setVisibility(View.VISIBLE);
			font_1.setVisibility(View.GONE);
			font_2.setVisibility(View.GONE);
			font_3.setVisibility(View.GONE);
			SharePreferenceUtils.getInstance(getActivity()).setFontSize(0);
			mPopupWindow.dismiss();
			break;
		case R.id.font_1_layout://中等字体
			font_1.setVisibility(View.VISIBLE);
			font_0.setVisibility(View.GONE);
			font_2.setVisibility(View.GONE);
			font_3.setVisibility(View.GONE);
			SharePreferenceUtils.getInstance(getActivity()).setFontSize(1);
			mPopupWindow.dismiss();
			break;
		case R.id.font_2_layout://大字体
			font_2.setVisibility(View.VISIBLE);
			font_1.setVisibility(View.GONE);
			font_0.setVisibility(View.GONE);
			font_3.setVisibility(View.GONE);
			SharePreferenceUtils.getInstance(getActivity()).setFontSize(2);
			mPopupWindow.dismiss();
			break;
		case R.id.font_3_layout://超大字体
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
		 RequestParam param = new RequestParamSub(getActivity());
	        HttpURL url = new HttpURL();
	        url.setmBaseUrl("https://api.service.example/user/detail");
	        param.setmHttpURL(url);
	        // The response is turned into a ResultInfo by this parser class, whose name onStop
	        // also uses to cancel pending requests.
	        param.setmParserClassName(PcenterHomeParser_user.class.getName());
	        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
            	// The loading state is turned off before the detach check, so it is cleared even
            	// when the result is then dropped.
            	showUIDialogState(false);
                ResultInfo mResultInfo = (ResultInfo) object;
                // A response that arrives after the fragment has left its activity is ignored,
                // because setData would touch views no longer shown.
                if (null == getActivity() || isDetached())
                    return;
                // Code 0 is the success case that carries a UserInfo object; any other code shows
                // the server's mData text as a toast.
                if (mResultInfo.getmCode() == 0) {
                	mUserInfo = (UserInfo) mResultInfo.getObject();
                	setData(mUserInfo);
                } else {
                	SmartToast.showText(mResultInfo.getmData());
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.Loge(" data failed to load" + volleyError.getMessage());
                // When detached only the log line runs; otherwise the loading state is cleared and
                // a generic failure toast is shown.
                if (isDetached()) return;
                showUIDialogState(false);
                SmartToast.showText(R.string.load_fail);
            }
        };
    }
    
	@Override
	public void onStop() {
		//取消请求
		RequestManager.getRequestQueue().cancelAll(PcenterHomeParser_user.class.getName());
		super.onStop();
	}
	
	private void setData(UserInfo mUserInfo){
		ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), //使用ImageLoader对图片进行加装！
				mHeadImg, ImageLoaderUtil.mUserIconLoaderOptions); 
		// The username and bound-phone labels change only when the value is non-null, so a null
		// keeps the previous text.
		if(mUserInfo.getQq() != null)mNameTv.setText("用户名："+mUserInfo.getQq());
		if(mUserInfo.getFans() != null)mNameTv2.setText("绑定手机："+mUserInfo.getFans());
		pcenter_text1.setText(mUserInfo.getWeibo());
		pcenter_text2.setText(mUserInfo.getSex());
		pcenter_text3.setText(mUserInfo.getNickname());
		pcenter_text4.setText(mUserInfo.getEmail());
		
		// Weixinhao is parsed as a number: for example "3" replaces the text with 3, shows the
		// badge and sets Constant.service_clear, while null or "0" hides it and clears the flag. A
		// non-numeric string makes parseInt throw NumberFormatException.
		if(mUserInfo.getWeixinhao() != null && Integer.parseInt(mUserInfo.getWeixinhao())>0){
			pcenter_text1.setText(mUserInfo.getWeixinhao());
			pcenter_text1_tag.setVisibility(View.VISIBLE);
			Constant.service_clear = true;
		}else{
			pcenter_text1_tag.setVisibility(View.GONE);
			Constant.service_clear = false;
		}
		
		// Same rule for Idiograph, which drives the ask badge and Constant.ask_clear.
		if(mUserInfo.getIdiograph() != null && Integer.parseInt(mUserInfo.getIdiograph())>0){
			pcenter_text4.setText(mUserInfo.getIdiograph());
			pcenter_text4_tag.setVisibility(View.VISIBLE);
			Constant.ask_clear = true;
		}else{
			pcenter_text4_tag.setVisibility(View.GONE);
			Constant.ask_clear = false;
		}
	}
	
	/**
	 * 
	 * 有关登录的 所有回调都写在这里
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if(resultCode == Activity.RESULT_OK){
			// MODIFY_PASS is the password change, which logs out. It clears the login state and
			// stored user info, then tells the shopping-cart listener.
			if(requestCode == Constant.MODIFY_PASS){
				SharePreferenceUtils.getInstance(getActivity()).saveIsLogin(false);
				SharePreferenceUtils.getInstance(getActivity()).clearUserInfo();
				// 注销成功后 直接回调到商品购物车里面 ，设置 注销控制
				OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();
			}
			// RELOGIN matches the request code used by reLogin.
			if(requestCode == Constant.RELOGIN){
				// 重新登录 成功后 在这里进行 的操作
				AppLog.Logd("重新登录----登录成功------");
			}
		}
	}
	/**
	 * 去到登录页面  重新登录
	 */
	private void reLogin(){
		// The result comes back through onActivityResult with code RELOGIN.
		startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constant.RELOGIN);
	}
	
	private void showPopWindow() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_font_layout, null);
		// Spans the full width and wraps its content height.
		mPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		
		font_0 = (ImageView) contentView.findViewById(R.id.font_0);
		font_1 = (ImageView) contentView.findViewById(R.id.font_1);
		font_2 = (ImageView) contentView.findViewById(R.id.font_2);
		font_3 = (ImageView) contentView.findViewById(R.id.font_3);
		font_0_layout = (LinearLayout) contentView.findViewById(R.id.font_0_layout);
		font_1_layout = (LinearLayout) contentView.findViewById(R.id.font_1_layout);
		font_2_layout = (LinearLayout) contentView.findViewById(R.id.font_2_layout);
		font_3_layout = (LinearLayout) contentView.findViewById(R.id.font_3_layout);
		
		// A background drawable together with outside touch and focus lets a tap outside the popup
		// or the back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		
		// The rows send their clicks to this fragment's onClick, which handles the font_*_layout
		// ids.
		font_0_layout.setOnClickListener(this);
		font_1_layout.setOnClickListener(this);
		font_2_layout.setOnClickListener(this);
		font_3_layout.setOnClickListener(this);
        
        // 设置好参数之后再show
		mPopupWindow.showAtLocation(mNameTv, Gravity.CENTER, 0, 0);
		// Marks the saved size from onCreate; a value outside 0 to 3 leaves all four check marks
		// as the layout defines them.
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
	/**
	 * The other gesture callbacks do nothing; only onFling acts.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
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
		// a mostly horizontal fling closes the page
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			
				getActivity().finish();
		}
		// For example, velocityX 1200 and velocityY 300 finish the activity, while 300 and 1200 do
		// not. True is returned either way, but the touch listener ignores the detector's result,
		// so scrolling is unaffected.
		return true;
	}
}
