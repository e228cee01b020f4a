/*
 * Base for tabbed screens: it inflates a layout holding a ViewPager and a TabPageIndicator, sets
 * up the title bar and wires the pager to an adapter supplied by subclasses. onViewCreated runs
 * initTitleView, initView, initData and bindData in that order. Subclasses must therefore build
 * mAdapter, and mBeanViewPagers if tab counts are used, in initData before bindData attaches them.
 * Two listener fields let child pages change the count shown in a tab title or switch the visible
 * page.
 */
package com.obvevex.mtia.model.enter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.util.interfaces.OnAskSuccessChangedListener;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.viewpager.TabPageIndicator;

import java.util.ArrayList;

public class BaseFragment extends CommonFragment {
	protected View mView;
	protected ViewPager mViewPager;
	protected TabPageIndicator mIndicator;
	protected ViewPagerAdapter mAdapter;

	protected ArrayList<BeanViewPager> mBeanViewPagers;
	protected String[] CONTENT = null;

	// 更新标签页标题上的数量
	protected OnTabTitleChangedListener mOnTabTieleChanged = new OnTabTitleChangedListener() {

		@Override
		public void setOnTabTieleChangedListener(int position, int count) {
			// Counts are ignored until a subclass fills mBeanViewPagers; position must be a valid
			// index into that list, or get throws.
			if (null != mBeanViewPagers) {
				mBeanViewPagers.get(position).setCount(count);
				// The indicator is redrawn so the new count appears in the tab title.
				mIndicator.notifyDataSetChanged();
			}
		}

	};
	
	// 提问成功后的监听器
		protected OnAskSuccessChangedListener mAskSuccessChangedListener = new OnAskSuccessChangedListener() {

			@Override
			public void setOnAskSuccessChangedListener(int position) {
				// Lets a child page switch the visible tab by its index.
				mViewPager.setCurrentItem(position);
			}

		};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, null);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/** 设置title */
		initTitleView();
		initView(view);
		initData();
		bindData();
	}

	/**
	 * 绑定数据
	 */
	protected void bindData() {
		// Runs after initData; the indicator builds its tabs from the pager, so the adapter has to
		// be set on the pager first.
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);

	}

	/**
	 * 初始化数据，需要子类去复写，否则没有数据显示
	 */
	protected void initData() {
	}

	@Override
	public void requestData() {

	}

	protected void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// Keeps two pages on each side of the current one alive, so with three tabs none is
		// destroyed when switching.
		mViewPager.setOffscreenPageLimit(2);
	}

	protected void initTitleView() {
		setTitleText(R.string.app_name);
		setLeftHeadIcon(R.drawable.icon_pcenter, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PCenterHomeActivity.class));
			}
		});

		setRightMoreIcon(R.drawable.add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		setRightHeadIcon(R.drawable.search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
}
