/*
 * Hosts a three-tab search pager. initData builds one BeanViewPager per tab, titled from the
 * R.array.Search strings and holding SearchHomeFragment, SearchIAFragment and SearchNewsFragment
 * at positions 0 to 2. It wraps them in a ViewPagerAdapter on the child fragment manager. onCreate
 * reads the starting tab from the activity intent's "tag" extra, and bindData moves the pager
 * there after the base class binds.
 */
package com.obvevex.mtia.model.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.model.enter.fragment.BaseFragment;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;

import java.util.ArrayList;


public class SearchFragment extends BaseFragment
{
	private int currIndex = 0;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The hosting activity must be started with an Integer "tag" extra; its value picks the
		// tab that bindData selects.
		currIndex = (Integer) getActivity().getIntent().getExtras().get("tag");
	};

	@Override
	protected void initTitleView()
	{
		setTitleText(R.string.search);
		setLeftHeadIcon(R.drawable.back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back icon finishes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	@Override
	protected void initData()
	{
		// The array needs at least three entries, since indexes 0 to 2 are read below.
		CONTENT = getResources().getStringArray(R.array.Search);
		mBeanViewPagers = new ArrayList<BeanViewPager>();
		Fragment one = SearchHomeFragment.newInstance(0, mOnTabTieleChanged);
		Fragment two = SearchIAFragment.newInstance(1, mOnTabTieleChanged);
		Fragment three = SearchNewsFragment.newInstance(2, mOnTabTieleChanged);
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
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
	}

	@Override
	protected void bindData()
	{
		super.bindData();
		// Opens on the tab the caller asked for with "tag".
		mViewPager.setCurrentItem(currIndex);
	}

}
