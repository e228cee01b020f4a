/*
 * Builds the two tabs of the ask screen, choosing them from the user info read from shared
 * preferences in onCreate. With no stored user, or with type USER_TYPE_0, the tabs are
 * AskOneFragment and AskFourFragment, titled from TabsAsk. Any other type gets AskThreeFragment
 * and AskTwoFragment, titled from TabsAsk2. The title and the left icon's target also depend on
 * that user info, and the pages are handed to a ViewPagerAdapter.
 */
package com.obvevex.mtia.model.ask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.enter.fragment.BaseFragment;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;

import java.util.ArrayList;

public class AskHomeFragment extends BaseFragment {
	/**
	 * Null means no user is stored; initTitleView and initData then take the same path as
	 * USER_TYPE_0.
	 */
	private UserInfo mUserInfo;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfo = SharePreferenceUtils.getInstance(getActivity())
				.getUserInfo();
	}

	@Override
	protected void initTitleView() {
		if (mUserInfo != null) {
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				setTitleText(R.string.home_shopcar_tab);
			} else {
				setTitleText(R.string.home_shopcar_tab2);
			}
		} else {
			setTitleText(R.string.home_shopcar_tab);
		}
		// With a stored user this opens the personal center; without one it opens login.
		setLeftHeadIcon(R.drawable.icon_pcenter, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserInfo != null) {
					startActivity(new Intent(getActivity(),
							PCenterHomeActivity.class));
				} else {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				}
			}
		});
		setRightMoreIcon(R.drawable.search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toMySearchActivity(AskHomeFragment.this, 1);
			}
		});
	}

	@Override
	protected void initData() {
		if (mUserInfo != null) {
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				CONTENT = getResources().getStringArray(R.array.TabsAsk);
				mBeanViewPagers = new ArrayList<BeanViewPager>();
				// Positions 0 and 1 match the order the beans are added, so each fragment's
				// tab-count callback updates its own tab.
				Fragment one = AskOneFragment.newInstance(0, mOnTabTieleChanged,
						mAskSuccessChangedListener);

				Fragment two = AskFourFragment.newInstance(1,
						mOnTabTieleChanged);

				BeanViewPager bean = new BeanViewPager();
				bean.setTitle(CONTENT[0]);
				bean.setFragment(one);
				mBeanViewPagers.add(bean);

				BeanViewPager bean1 = new BeanViewPager();
				bean1.setTitle(CONTENT[1]);
				bean1.setFragment(two);
				mBeanViewPagers.add(bean1);
			} else {
				// Every type other than USER_TYPE_0 lands here, with its own tab titles and
				// fragment pair.
				CONTENT = getResources().getStringArray(R.array.TabsAsk2);
				mBeanViewPagers = new ArrayList<BeanViewPager>();
				Fragment one = AskThreeFragment.newInstance(0,
						mOnTabTieleChanged);
				Fragment two = AskTwoFragment.newInstance(1, mOnTabTieleChanged);

				BeanViewPager bean = new BeanViewPager();
				bean.setTitle(CONTENT[0]);
				bean.setFragment(one);
				mBeanViewPagers.add(bean);

				BeanViewPager bean1 = new BeanViewPager();
				bean1.setTitle(CONTENT[1]);
				bean1.setFragment(two);
				mBeanViewPagers.add(bean1);
			}
		}else{
			// 未登录
			CONTENT = getResources().getStringArray(R.array.TabsAsk);
			// This pair is the same as the USER_TYPE_0 branch, so guests and type-0 users see
			// identical tabs.
			mBeanViewPagers = new ArrayList<BeanViewPager>();
			Fragment one = AskOneFragment.newInstance(0, mOnTabTieleChanged,
					mAskSuccessChangedListener);

			Fragment two = AskFourFragment.newInstance(1,
					mOnTabTieleChanged);

			BeanViewPager bean = new BeanViewPager();
			bean.setTitle(CONTENT[0]);
			bean.setFragment(one);
			mBeanViewPagers.add(bean);

			BeanViewPager bean1 = new BeanViewPager();
			bean1.setTitle(CONTENT[1]);
			bean1.setFragment(two);
			mBeanViewPagers.add(bean1);
		}
		// The child fragment manager is used because the tab pages live inside this fragment.
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
	}
}
