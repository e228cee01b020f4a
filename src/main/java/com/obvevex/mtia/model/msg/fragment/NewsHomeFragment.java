/*
 * Builds the news home screen: a title bar whose left icon leads to the personal centre or to
 * login and whose right icon opens search, plus three paged tabs. initData pairs each title from
 * the TabsNews array with one news fragment, gives each fragment its tab index and the shared
 * title listener, and hands the pairs to a pager adapter. The fields it fills (CONTENT,
 * mBeanViewPagers, mAdapter, mOnTabTieleChanged) come from BaseFragment.
 */
package com.obvevex.mtia.model.msg.fragment;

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
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;

import java.util.ArrayList;

public class NewsHomeFragment extends BaseFragment {
	private UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here and again on each tap of the personal-centre icon, so a later login is seen.
		mUserInfo = SharePreferenceUtils.getInstance(getActivity())
				.getUserInfo();
	}

	@Override
	protected void initTitleView() {
		this.setTitleText(R.string.home_pcenter_tab);
		this.setLeftHeadIcon(R.drawable.icon_pcenter, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserInfo = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
				// A stored UserInfo counts as logged in; null sends the user to the login screen
				// first.
				if (mUserInfo != null) {
					startActivity(new Intent(getActivity(),
							PCenterHomeActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}

			}
		});
		this.setRightMoreIcon(R.drawable.search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.toMySearchActivity(NewsHomeFragment.this, 2);
			}
		});
	}

	@Override
	protected void initData() {
		// The array must hold at least three titles, since indexes 0 to 2 are read below.
		CONTENT = getResources().getStringArray(R.array.TabsNews);
		mBeanViewPagers = new ArrayList<BeanViewPager>();
		// Each index passed here is the tab's place in the pager, which that tab later reports
		// back together with its item count.
		Fragment mFragment1 = NewsOneFragment.newInstance(0, mOnTabTieleChanged);
		Fragment mFragment2 = NewsTwoFragment.newInstance(1, mOnTabTieleChanged);
		Fragment mFragment3 = NewsThreeFragment.newInstance(2,
				mOnTabTieleChanged);

		BeanViewPager mViewPager1 = new BeanViewPager();
		mViewPager1.setTitle(CONTENT[0]);
		mViewPager1.setFragment(mFragment1);
		mBeanViewPagers.add(mViewPager1);
		BeanViewPager mViewPager2 = new BeanViewPager();
		mViewPager2.setTitle(CONTENT[1]);
		mViewPager2.setFragment(mFragment2);
		mBeanViewPagers.add(mViewPager2);
		BeanViewPager mViewPager3 = new BeanViewPager();
		mViewPager3.setTitle(CONTENT[2]);
		mViewPager3.setFragment(mFragment3);
		mBeanViewPagers.add(mViewPager3);

		// Uses this fragment's child manager, not the activity's, so the pages are registered
		// with this fragment.
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
	}

}
