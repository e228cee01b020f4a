/*
 * Builds one TextView tab per page of the bound ViewPager and keeps the selection in step with it.
 * setViewPager registers this view as the pager's page listener and rebuilds the tabs through
 * notifyDataSetChanged. setCurrentItem turns the pager, marks the matching tab and posts a
 * centring scroll. Pager events are passed on to the listener given to setOnPageChangeListener.
 * setViewPager must come before notifyDataSetChanged or setCurrentItem, and notifyDataSetChanged
 * must run again whenever the pages change.
 */
package com.obvevex.mtia.util.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.mtia.R;

/**
 * Row of text tabs, one per page, titled by the adapter's getPageTitle (with the
 * IconPagerAdapter icon when the adapter is one). The current page's tab is selected and scrolled
 * into view; a click on a tab turns the pager to it. Tabs take the style the theme gives to
 * vpiTabPageIndicatorStyle, else Widget.TabPageIndicator.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout mTabLayout;
    private final Context mTabContext;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Pending centring scroll, kept so a newer selection or detaching can cancel it.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the page index set in notifyDataSetChanged.
            setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedValue value = new TypedValue();
        // The theme check decides whether the tabs need the Theme_PageIndicatorDefaults wrapper
        // for their style.
        mTabContext = context.getTheme().resolveAttribute(R.attr.vpiTabPageIndicatorStyle, value, true)
                ? context : new ContextThemeWrapper(context, R.style.Theme_PageIndicatorDefaults);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager leaves the tabs as they are.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager stops reporting to this view.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after setViewPager has selected the pager's current page, then moves to
        // initialPosition.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(mTabContext, null, R.attr.vpiTabPageIndicatorStyle);
            tab.setTag(i);
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            tab.setText(title == null ? "" : title);
            if (adapter instanceof IconPagerAdapter) {
                tab.setCompoundDrawablesWithIntrinsicBounds(
                        ((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
            }
            // Width 0 with weight 1 splits the row evenly among the tabs.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (count > 0) {
            setCurrentItem(mViewPager.getCurrentItem());
        }
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // An item with no tab leaves every tab unselected.
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        animateToTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void animateToTab(int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (tabView == null) {
            return;
        }
        // Only the latest selection scrolls; an earlier pending run is dropped.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // Centres the tab: left 500 and width 100 in a 400 px view scroll to 350. The run
                // clears itself when done.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending scroll so it does not run after detaching.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state is only forwarded; the tabs change on onPageSelected.
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs update before the outside listener hears of the page.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
