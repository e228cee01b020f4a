/*
 * Supplies the fragments held in BeanViewPager items to a ViewPager and titles each tab from its
 * item. setPagerItems together with POSITION_NONE lets the whole page set be swapped: old
 * fragments are removed from the FragmentManager, the list is replaced and the pager rebuilds
 * every page.
 */
package com.obvevex.mtia.model.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrezo.base.utils.AppLog;
import com.obvevex.mtia.bean.BeanViewPager;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter{

	ArrayList<BeanViewPager> mDataS;
	/**
	 * Kept so that setPagerItems can remove the old fragments.
	 */
	FragmentManager mFragmentManager;
	public ViewPagerAdapter(FragmentManager fm,ArrayList<BeanViewPager> pFragments){
		super(fm);
		mFragmentManager = fm;
		mDataS = pFragments;
		}
	@Override
	public Fragment getItem(int position) {
		return mDataS.get(position).getFragment();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Logs the title followed by the count in full-width parentheses; both branches of the
		// conditional return only the title, so the count never appears on the tab.
		AppLog.Loge(mDataS.get(position).getTitle()+"（"+mDataS.get(position).getCount()+"）");
		return (-1 != mDataS.get(position).getCount()) ? mDataS.get(position).getTitle() : (mDataS.get(position).getTitle());
	}

	@Override
	public int getCount() {
		return mDataS.size();
	}
	
	/**
	 * 返回POSITION_NONE，使notifyDataSetChanged()时重新创建所有页面。
	 */
	  @Override
	    public int getItemPosition(Object object) {
	        return POSITION_NONE;
	    }
	  
	    public void setPagerItems(ArrayList<BeanViewPager> pagerItems) {
	        // Old fragments are removed before mDataS is replaced because the loop reads the old
	        // list; each removal commits its own transaction, and a null old list skips this step.
	        if (null != mDataS) {
	            for (int i = 0; i < mDataS.size(); i++) {
	                mFragmentManager.beginTransaction().remove(mDataS.get(i).getFragment()).commit();
	            }
	        }
	        mDataS = pagerItems;
	        
	        notifyDataSetChanged();//在改变了数据之后，手动刷新列表
	    }


}
