/*
 * Builds a screen with a back icon that finishes the host activity and a two-tab pager. Tab titles
 * come from the TabsAsk string array; each tab pairs a title with a fragment made for position 0
 * or 1 and given the shared tab-title listener. The pairs feed a ViewPagerAdapter on the child
 * fragment manager.
 */
package com.obvevex.mtia.model.ask.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.model.enter.fragment.BaseFragment;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class AskOnlyFragment extends BaseFragment {
    @Override
    protected void initTitleView() {
        setTitleText(R.string.home_shopcar_tab);
    
    
        setLeftHeadIcon(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getActivity().finish();
            }
        });
    }
    @Override
    protected void initData() {
    	// Indexes 0 and 1 are read, so TabsAsk must have at least two entries.
    	CONTENT=getResources().getStringArray(R.array.TabsAsk);
		mBeanViewPagers= new ArrayList<BeanViewPager>();
		Fragment one = AskOnlyOneFragment.newInstance(0,mOnTabTieleChanged);
		Fragment two = AskOnlyTwoFragment.newInstance(1,mOnTabTieleChanged);
		BeanViewPager item1 = new BeanViewPager(); 
		item1.setTitle(CONTENT[0]); 
		item1.setFragment(one);
		mBeanViewPagers.add(item1);
		BeanViewPager item2 = new BeanViewPager(); 
		item2.setTitle(CONTENT[1]); item2.setFragment(two);
		mBeanViewPagers.add(item2);
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers); 
    }
}
