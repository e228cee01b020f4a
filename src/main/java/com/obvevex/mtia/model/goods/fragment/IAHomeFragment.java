/*
 * Builds the three tabs of the home screen from the stored user. With no user, or a user whose
 * type equals Constant.USER_TYPE_0, it uses the TabsIA titles with IAOneFragment, IATwoFragment
 * and IAThreeFragment. Any other type gets the TabsIA2 titles with IAOneFragment, IAFourFragment
 * and IAFiveFragment. initData fills the inherited CONTENT, mBeanViewPagers and mAdapter, and
 * initTitleView wires the header icons to the personal center, login and search screens.
 */
package com.obvevex.mtia.model.goods.fragment;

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

public class IAHomeFragment extends BaseFragment {

	private UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per instance, so the header click handler and initData both see the user as
		// stored when the fragment was created, not any later login.
		mUserInfo = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
	}

	@Override
	protected void initTitleView() {
		setTitleText(R.string.home_mall_tab);
		setLeftHeadIcon(R.drawable.icon_pcenter, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUserInfo != null) {
					startActivity(new Intent(getActivity(), PCenterHomeActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		setRightMoreIcon(R.drawable.search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.toMySearchActivity(IAHomeFragment.this, 1);
			}
		});
	}

	@Override
	protected void initData() {
		if (mUserInfo != null) {
			// Each branch passes positions 0, 1 and 2 in the order the beans are added, so a child
			// reporting its position through mOnTabTieleChanged indexes its own tab. The chosen
			// string array needs at least three entries.
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				CONTENT = getResources().getStringArray(R.array.TabsIA);
				mBeanViewPagers = new ArrayList<BeanViewPager>();
				Fragment one = IAOneFragment.newInstance(0, mOnTabTieleChanged);
				Fragment two = IATwoFragment.newInstance(1,mOnTabTieleChanged); 
				Fragment three = IAThreeFragment.newInstance(2,mOnTabTieleChanged);
				BeanViewPager bean = new BeanViewPager();
				bean.setTitle(CONTENT[0]);
				bean.setFragment(one);
				mBeanViewPagers.add(bean);
				BeanViewPager bean1 = new BeanViewPager();
				bean1.setTitle(CONTENT[1]);
				bean1.setFragment(two);
				mBeanViewPagers.add(bean1);
				BeanViewPager bean2 = new BeanViewPager();
				bean2.setTitle(CONTENT[2]);
				bean2.setFragment(three);
				mBeanViewPagers.add(bean2);
			}else {
				// Only this branch swaps in IAFourFragment and IAFiveFragment for the second and
				// third tabs, under the TabsIA2 titles.
				CONTENT = getResources().getStringArray(R.array.TabsIA2);
				mBeanViewPagers = new ArrayList<BeanViewPager>();
				Fragment one = IAOneFragment.newInstance(0, mOnTabTieleChanged);
				Fragment two = IAFourFragment.newInstance(1,mOnTabTieleChanged); 
				Fragment three = IAFiveFragment.newInstance(2,mOnTabTieleChanged);
				BeanViewPager bean = new BeanViewPager();
				bean.setTitle(CONTENT[0]);
				bean.setFragment(one);
				mBeanViewPagers.add(bean);
				BeanViewPager bean1 = new BeanViewPager();
				bean1.setTitle(CONTENT[1]);
				bean1.setFragment(two);
				mBeanViewPagers.add(bean1);
				BeanViewPager bean2 = new BeanViewPager();
				bean2.setTitle(CONTENT[2]);
				bean2.setFragment(three);
				mBeanViewPagers.add(bean2);
			}
		}else {
			// A missing user gets the same tabs as USER_TYPE_0.
			CONTENT = getResources().getStringArray(R.array.TabsIA);
			mBeanViewPagers = new ArrayList<BeanViewPager>();
			Fragment one = IAOneFragment.newInstance(0, mOnTabTieleChanged);
			Fragment two = IATwoFragment.newInstance(1,mOnTabTieleChanged); 
			Fragment three = IAThreeFragment.newInstance(2,mOnTabTieleChanged);
			BeanViewPager bean = new BeanViewPager();
			bean.setTitle(CONTENT[0]);
			bean.setFragment(one);
			mBeanViewPagers.add(bean);
			BeanViewPager bean1 = new BeanViewPager();
			bean1.setTitle(CONTENT[1]);
			bean1.setFragment(two);
			mBeanViewPagers.add(bean1);
			BeanViewPager bean2 = new BeanViewPager();
			bean2.setTitle(CONTENT[2]);
			bean2.setFragment(three);
			mBeanViewPagers.add(bean2);
		}
		// Built over the child fragment manager, so the tab fragments are managed by this
		// fragment.
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
	}

}
