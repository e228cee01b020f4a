/*
 * Builds the home screen's title bar and a two-tab pager whose contents depend on the signed-in
 * user read from shared preferences. When the fragment is created it loads that user once.
 * initTitleView and initData then pick icons, tab titles and tab fragments based on whether a user
 * exists and what type it is. A page listener installed in onResume swaps the title's right-hand
 * button as the user moves between tabs. On the second tab that button opens a popup whose three
 * choices store a filter in the static type field and announce it by broadcast.
 */
package com.obvevex.mtia.model.home.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.enter.fragment.BaseFragment;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;
import com.obvevex.mtia.model.pcenter.activities.AddMessageActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Created lazily by showPopWindow on the first tap of the more button and reused on later
	 * taps, so its item listeners are attached once.
	 */
	private PopupWindow mPopupWindow;

	private ImageView header_right_more;
	/**
	 * Read only in onCreate, so a login or logout after creation is not seen until the fragment is
	 * created again; null means no signed-in user.
	 */
	private UserInfo mUserInfo;

	/**
	 * Static, so the last choice is shared by all instances and kept after this fragment goes
	 * away; -1 means no popup choice has been made yet.
	 */
	public static int type = -1; //0:全部师训  1:付费师训  2:免费师训

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfo = SharePreferenceUtils.getInstance(getActivity())
				.getUserInfo();
	}

	@Override
	protected void initTitleView() {
		header_right_more = (ImageView) mView
				.findViewById(R.id.header_right_more);
		setTitleText(R.string.app_name);
		setLeftHeadIcon(R.drawable.icon_pcenter, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decided at tap time from the user loaded in onCreate.
				if (mUserInfo != null) {
					startActivity(new Intent(getActivity(),
							PCenterHomeActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}

			}

		});

		// User type USER_TYPE_1 gets search plus an add button; any other type, and no user, get
		// search alone.
		if (mUserInfo != null) {
			if (mUserInfo.getType().equals(Constant.USER_TYPE_1)) {
				setRightHeadIcon(R.drawable.search, new OnClickListener() {

					@Override
					public void onClick(View v) {
						UIHelper.toMySearchActivity(HomeFragment.this, 0);
					}

				});
				setRightMoreIcon(R.drawable.add, new OnClickListener() {

					@Override
					public void onClick(View v) {
						UIHelper.toClassActivity(HomeFragment.this,
								AddMessageActivity.class.getName());
					}

				});
			} else {
				setRightMoreIcon(R.drawable.search, new OnClickListener() {

					@Override
					public void onClick(View v) {
						UIHelper.toMySearchActivity(HomeFragment.this, 0);
					}

				});
			}
		} else {
			setRightMoreIcon(R.drawable.search, new OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.toMySearchActivity(HomeFragment.this, 0);
				}

			});
		}
	}

	@Override
	protected void initData() {
		// USER_TYPE_0 or no user gets TabsHome with HomeOneFragment and HomeTwoFragment; any other
		// type gets TabsHome2 with HomeThreeFragment as the second tab. Each branch reads
		// CONTENT[0] and CONTENT[1], so the chosen array needs at least two entries.
		if (mUserInfo != null) {
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				CONTENT = getResources().getStringArray(
						R.array.TabsHome);
				mBeanViewPagers = new ArrayList<BeanViewPager>();
				// The index passed here matches the tab position, 0 or 1, that onPageSelected
				// switches on.
				Fragment one = HomeOneFragment.newInstance(0, mOnTabTieleChanged);
				Fragment two = HomeTwoFragment.newInstance(1, mOnTabTieleChanged);
				BeanViewPager bean = new BeanViewPager();
				bean.setTitle(CONTENT[0]);
				bean.setFragment(one);
				mBeanViewPagers.add(bean);
				BeanViewPager bean1 = new BeanViewPager();
				bean1.setTitle(CONTENT[1]);
				bean1.setFragment(two);
				mBeanViewPagers.add(bean1);
			} else {
				CONTENT = getResources().getStringArray(
						R.array.TabsHome2);
				mBeanViewPagers = new ArrayList<BeanViewPager>();
				Fragment one = HomeOneFragment.newInstance(0, mOnTabTieleChanged);
				Fragment two = HomeThreeFragment.newInstance(1, mOnTabTieleChanged);
				BeanViewPager bean = new BeanViewPager();
				bean.setTitle(CONTENT[0]);
				bean.setFragment(one);
				mBeanViewPagers.add(bean);
				BeanViewPager bean1 = new BeanViewPager();
				bean1.setTitle(CONTENT[1]);
				bean1.setFragment(two);
				mBeanViewPagers.add(bean1);
			}

		} else {
			CONTENT = getResources().getStringArray(R.array.TabsHome);
			mBeanViewPagers = new ArrayList<BeanViewPager>();
			Fragment one = HomeOneFragment.newInstance(0, mOnTabTieleChanged);
			Fragment two = HomeTwoFragment.newInstance(1, mOnTabTieleChanged);
			BeanViewPager bean = new BeanViewPager();
			bean.setTitle(CONTENT[0]);
			bean.setFragment(one);
			mBeanViewPagers.add(bean);
			BeanViewPager bean1 = new BeanViewPager();
			bean1.setTitle(CONTENT[1]);
			bean1.setFragment(two);
			mBeanViewPagers.add(bean1);
		}
		// The pager fragments are held by this fragment's child manager, not the activity's.
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Installed on each resume; this setter replaces the earlier listener rather than adding
		// another.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab indicator on the same page as the pager.
				mIndicator.setCurrentItem(position);
				// 切换到师训市场时重新显示title的右button
				switch (position) {
				// Returning to the first tab rebuilds its title buttons, undoing the more icon set
				// for the second tab; any other position changes nothing.
				case 0:
					initTitleView();
					break;
				case 1:
					initTitleView2();
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 切换到师训一览时显示
	 */

	private void initTitleView2() {
		// Every branch installs the same more icon and handler, whatever the user type.
		if (mUserInfo != null) {
			if (mUserInfo.getType().equals(Constant.USER_TYPE_1)) {
				setRightMoreIcon(R.drawable.more, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap builds and shows the popup; later taps show the existing
						// one under header_right_more.
						if (mPopupWindow != null) {
							mPopupWindow.showAsDropDown(header_right_more, 0, 0);
						} else {
							showPopWindow();
						}
					}

				});
			} else {
				setRightMoreIcon(R.drawable.more, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPopupWindow != null) {
							mPopupWindow.showAsDropDown(header_right_more, 0, 0);
						} else {
							showPopWindow();
						}
					}

				});
			}
		} else {
			setRightMoreIcon(R.drawable.more, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPopupWindow != null) {
						mPopupWindow.showAsDropDown(header_right_more, 0, 0);
					} else {
						showPopWindow();
					}
				}

			});
		}

	}

	private void showPopWindow() {
		// 设置contentView
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_home_pay, null);
		mPopupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		TextView pop_home_all = (TextView) contentView
				.findViewById(R.id.pop_home_all);
		TextView pop_home_buy = (TextView) contentView
				.findViewById(R.id.pop_home_buy);
		TextView pop_home_free = (TextView) contentView
				.findViewById(R.id.pop_home_free);
		// A background drawable is set so outside touches can dismiss the popup on older Android
		// versions; with focusable set, back also closes it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// 设置控件点击事件
		pop_home_all.setOnClickListener(this);
		// All three items route to this fragment's onClick, which maps each id to a type value.
		pop_home_buy.setOnClickListener(this);
		pop_home_free.setOnClickListener(this);
		mPopupWindow.showAsDropDown(header_right_more, 0, 0);
	}

	/**
	 * popupwindow点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Example: tapping pop_home_buy sets type to 1 before the broadcast, so code reading
		// HomeFragment.type after it sees 1. An id outside the three cases leaves type unchanged
		// but still broadcasts.
		switch (v.getId()) {
		case R.id.pop_home_all:
			type = 0;
			break;
		case R.id.pop_home_buy:
			type = 1;
			break;
		case R.id.pop_home_free:
			type = 2;
			break;
		}
		// 发送广播
		getActivity().sendBroadcast(new Intent("HOME_TYPE_SELECTED_BROADCAST"));
		// The popup items get this listener only after mPopupWindow is assigned in showPopWindow,
		// so it is set when they are tapped.
		mPopupWindow.dismiss();
	}
}
