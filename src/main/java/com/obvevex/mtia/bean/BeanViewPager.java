package com.obvevex.mtia.bean;

import android.support.v4.app.Fragment;

/**
 * 一个标签页：标题、页面 Fragment 和标题上的数量（-1 表示没有数量）。
 */
public class BeanViewPager {
	private String mTitle;
	private Fragment mFragment;
	/**
	 * Starts at -1, meaning no count, until setCount is called.
	 */
	private int mCount = -1;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public Fragment getFragment() {
		return mFragment;
	}

	public void setFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
