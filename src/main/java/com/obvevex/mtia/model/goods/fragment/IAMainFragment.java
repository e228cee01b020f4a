/*
 * Shows one MyMessage issuer, taken from the hosting activity's intent extra "message", above two
 * tabs (IAMainOneFragment and IAMainTwoFragment) and a popup of follow, buy and ask actions.
 * onAttach reads the message and the stored user. onViewCreated then runs initTitleView, initView,
 * initData and bindData in that order, since bindData needs the views from initView and the
 * adapter from initData. The follow action calls the attention endpoint; on success it flips the
 * message's attention flag between "1" and "0" and relabels the popup item. Child tabs report
 * counts back through mOnTabTieleChanged, which updates the indicator.
 */
package com.obvevex.mtia.model.goods.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.viewpager.TabPageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IAMainFragment extends CommonFragment implements View.OnClickListener {

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;
	
	private RoundImageView item_icon;
	private	TextView item_issuer;
	private TextView item_issuerTime;
	private TextView item_title;
	private ImageView header_right_more; // 右侧更多

	/* Attention Options Pop */
	private TextView pop_attention;
	private PopupWindow mPopupWindow;
	
	// 适配器相关信息
	protected ViewPagerAdapter mAdapter;
	/**
	 * Tab titles from R.array.IA_Main; initData reads its first two entries.
	 */
	protected String[] CONTENT = null;
	protected ArrayList<BeanViewPager> mBeanViewPagers;
	private UserInfo mUserInfo;
	private MyMessage myMessage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read in onAttach, when getActivity() is already set, so every later step in this
		// fragment works on the same MyMessage instance.
		myMessage = (MyMessage) getActivity().getIntent().getExtras().get("message");
		mUserInfo = SharePreferenceUtils.getInstance(activity).getUserInfo();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ia_main, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initView(view);
		initData();
		bindData();
	}

	protected void bindData() {
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		ImageLoader.getInstance().displayImage(myMessage.getmIssuerIcon(), item_icon,ImageLoaderUtil.mUserIconLoaderOptions);
		item_issuer.setText(myMessage.getmIssuer());
		item_issuerTime.setText("粉丝："+myMessage.getFans());
		item_title.setText(myMessage.getIdiograph());
	}
	
	@Override
	public void requestData() {

	}

	protected void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);

		// With a limit of 1 and only two tabs, both child fragments stay created while swiping.
		mViewPager.setOffscreenPageLimit(1);
		
		item_icon = (RoundImageView) view.findViewById(R.id.item_icon);
		item_icon.setOnClickListener(this);
		item_issuer =  (TextView) view.findViewById(R.id.item_issuer);
		item_issuerTime =  (TextView) view.findViewById(R.id.item_issuerTime);
		item_title =  (TextView) view.findViewById(R.id.item_title);
		header_right_more = (ImageView) view.findViewById(R.id.header_right_more);
		// The more icon is set for a logged-out viewer or a USER_TYPE_0 user; for other types
		// setRightMoreIcon is not called here.
		if (mUserInfo != null) {
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				setRightMoreIcon(R.drawable.more, this);
			}
		}else {
			setRightMoreIcon(R.drawable.more,this);
		}
	}

	protected void initTitleView() {
		setTitleText(R.string.ia_main);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	protected void initData() {
		CONTENT = getResources().getStringArray(R.array.IA_Main);
		mBeanViewPagers = new ArrayList<BeanViewPager>();
		Fragment one = IAMainOneFragment.newInstance(0, mOnTabTieleChanged);
		Fragment two = IAMainTwoFragment.newInstance(1, mOnTabTieleChanged);
		BeanViewPager bean = new BeanViewPager();
		bean.setTitle(CONTENT[0]);
		bean.setFragment(one);
		mBeanViewPagers.add(bean);
		BeanViewPager bean1 = new BeanViewPager();
		bean1.setTitle(CONTENT[1]);
		bean1.setFragment(two);
		mBeanViewPagers.add(bean1);

		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
	}
	
	private void showPopWindow(){
		// Each call inflates a new PopupWindow and stores it in mPopupWindow, which the click and
		// success handlers later dismiss.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_ia_main_layout, null);
		mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		pop_attention = (TextView) contentView.findViewById(R.id.pop_attention);
		TextView pop_buy = (TextView) contentView.findViewById(R.id.pop_buy);
		TextView pop_ask = (TextView) contentView.findViewById(R.id.pop_ask);
        // On older platforms a PopupWindow dismisses on outside touches only when it has a
        // background, so an empty drawable is set alongside setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        
        pop_attention.setOnClickListener(this);
        pop_buy.setOnClickListener(this);
        pop_ask.setOnClickListener(this);
        mPopupWindow.showAsDropDown(header_right_more, 0, 0);
        // The label follows the current flag: "1" offers unfollow, any other value offers follow.
        if (myMessage.getmIsAttention().equals("1")) {
        	pop_attention.setText("取消关注");
        }else {
        	pop_attention.setText("关注");
		}
	}
	

	/**
	 * Request For Attention Options After Click Listener 
	 * @param message
	 */
	public void requestData(final MyMessage message) {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.appserver.example/attention/atte");
		// The request carries only the issuer ID and no follow or unfollow flag; the success
		// listener decides the new state from the local flag.
		url.setmGetParamPrefix("render").setmGetParamValues(message.getmIssuerID());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),CreatReqSuccessListener(message),CreateErrorListener(),param);
	}

	private Response.Listener<Object> CreatReqSuccessListener(final MyMessage message) {

		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object result) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) result;
				// A non-zero code hides the dialog but leaves the popup open and the flag
				// unchanged, with no toast.
				if (info.getmCode() == 0) {
					// When called from onClick, message is myMessage itself, so listeners that run
					// synchronously here see the flag before it is flipped below.
					OnShopCarLisManager.getShopCarLisManager().onOnAttentionChangedListener(message);
					mPopupWindow.dismiss();
					// Flips the flag: "0" becomes "1" with a follow toast, and any other value
					// becomes "0" with an unfollow toast, which keeps the next popup label in
					// step.
					if (myMessage.getmIsAttention().equals("0")) {
						SmartToast.showText("关注成功");
						pop_attention.setText("取消关注");
						myMessage.setmIsAttention("1");
					}else {
						SmartToast.showText("取消成功");
						pop_attention.setText("关注");
						myMessage.setmIsAttention("0");
					}
				}
			}
		};
	}
	
	private Response.ErrorListener CreateErrorListener() {
		return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load"+error.getMessage());
                // Shows the toast and hides the dialog only while the fragment is still attached
                // to an activity.
                if(getActivity() != null){
                	SmartToast.showText("操作失败,请重试");
                	showUIDialogState(false);
                }
            }
        };
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_icon:
			// When no user is stored, taps on the icon, follow, buy or ask all open the login
			// screen instead.
			if (mUserInfo != null) {
				UIHelper.toIADetailInfoActivity(getActivity(), myMessage.getmIssuerID());
			}else {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}
			break;
		case R.id.header_right_more:
			showPopWindow();
			break;
		// The popup stays open here until the request succeeds; buy dismisses it before the login
		// check, and ask only when a user is stored.
		case R.id.pop_attention:
			if (mUserInfo != null) {
				requestData(myMessage);
			}else {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}
			break;
		case R.id.pop_buy:
			mPopupWindow.dismiss();
			if (mUserInfo != null) {
				UIHelper.toBuyServiceActivity(getActivity(),myMessage);
			}else {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}
			break;
		case R.id.pop_ask:
			if (mUserInfo != null) {
				mPopupWindow.dismiss();
				UIHelper.toAskOnlyActivity(getActivity(),myMessage);
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores a child's count on the bean at its position and redraws the indicator. Position must
	 * be 0 or 1, the indexes initData gives the two tabs, and nothing happens before initData
	 * creates mBeanViewPagers.
	 */
	protected OnTabTitleChangedListener mOnTabTieleChanged = new OnTabTitleChangedListener() {

		@Override
		public void setOnTabTieleChangedListener(int position, int count) {
			if (mBeanViewPagers != null) {
				mBeanViewPagers.get(position).setCount(count);
				mIndicator.notifyDataSetChanged();
			}
		}
	};

}
