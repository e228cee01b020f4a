/*
 * Builds a two-tab pager of fan lists. initTitleView sets the title and a back icon that finishes
 * the host activity, while initData reads the tab titles from a string array, pairs each title
 * with its fragment in mBeanViewPagers, and hands that list to ViewPagerAdapter.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.model.enter.fragment.BaseFragment;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * @Description:我的粉丝
 */
public class MyFansFragment extends BaseFragment {
	protected void initTitleView() {
		setTitleText(R.string.mycomment2);
		setLeftHeadIcon(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The array needs at least two entries, as indices 0 and 1 are read.
		CONTENT = getResources().getStringArray(R.array.MyFans);
		mBeanViewPagers = new ArrayList<BeanViewPager>();
		// Each tab fragment gets its tab index and the shared mOnTabTieleChanged listener.
		Fragment mFragment0 = MyFansOneFragment.newInstance(0,mOnTabTieleChanged);
		Fragment mFragment1 = MyFansTwoFragment.newInstance(1,mOnTabTieleChanged);
		BeanViewPager mBeanViewPager0 = new BeanViewPager();
		mBeanViewPager0.setTitle(CONTENT[0]);
		mBeanViewPager0.setFragment(mFragment0);
		mBeanViewPagers.add(mBeanViewPager0);

		BeanViewPager mBeanViewPager1 = new BeanViewPager();
		mBeanViewPager1.setTitle(CONTENT[1]);
		mBeanViewPager1.setFragment(mFragment1);
		mBeanViewPagers.add(mBeanViewPager1);
		// The adapter uses this fragment's child manager, and the pages appear in the order of
		// mBeanViewPagers.
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(),
				mBeanViewPagers);
	}

}
