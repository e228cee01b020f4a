/*
 * Sets up a two-tab pager screen with a back icon that closes the activity and an add icon that
 * opens AddMessageActivity. initData takes the tab titles from a string array and pairs them with
 * the two tab fragments. Each fragment is created with its index and the shared title-change
 * callback before the pager adapter is built.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.model.enter.fragment.BaseFragment;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;
import com.obvevex.mtia.model.pcenter.activities.AddMessageActivity;
import com.obvevex.mtia.util.UIHelper;

import java.util.ArrayList;

public class MyPublishFragment extends BaseFragment {

	@Override
	protected void initTitleView() {
		setTitleText(R.string.myorder2);
		setLeftHeadIcon(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setRightMoreIcon(R.drawable.add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toClassActivity(MyPublishFragment.this,
						AddMessageActivity.class.getName());
			}
		});
	}

	@Override
	protected void initData() {
		// The array needs at least two entries, since indices 0 and 1 are read below.
		CONTENT = getResources().getStringArray(R.array.MyPublish);
		mBeanViewPagers = new ArrayList<BeanViewPager>();
		Fragment one = MyPublishOneFragment.newInstance(0, mOnTabTieleChanged);
		Fragment two = MyPublishTwoFragment.newInstance(1, mOnTabTieleChanged);
		BeanViewPager bean = new BeanViewPager();
		bean.setTitle(CONTENT[0]);
		bean.setFragment(one);
		mBeanViewPagers.add(bean);
		BeanViewPager bean1 = new BeanViewPager();
		bean1.setTitle(CONTENT[1]);
		bean1.setFragment(two);
		mBeanViewPagers.add(bean1);
		// Uses the child fragment manager, because the tab fragments are hosted inside this
		// fragment.
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
	}

}
