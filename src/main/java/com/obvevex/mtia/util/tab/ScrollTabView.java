/*
 * Builds one equal-width tab per TabAdapter entry and keeps the highlight in step with an optional
 * ViewPager. With a pager bound, a tab click only turns the pager. The highlight follows when the
 * pager reports onPageSelected, which also notifies the PositionChangedListener. Without a pager,
 * a click calls select directly. setAdapter and setViewPager may be called in either order, since
 * each ends by selecting the current index.
 */
package com.obvevex.mtia.util.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.mtia.R;

/**
 * Row of tabs bound to a ViewPager: the tab of the current page is highlighted (text colour and
 * tab_line) and scrolled into view, a click on a tab turns the pager to it, and every page change
 * is reported to the PositionChangedListener.
 */
public class ScrollTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Told the page index each time the pager reports a selected page. Selections made by
     * setAdapter, by setViewPager or by a click with no pager bound are not reported.
     */
    public interface PositionChangedListener {
        void pos(int position);
    }

    private final LinearLayout mTabsLayout;
    private final int mSelectedColor;
    private final int mUnselectedColor;
    private ViewPager mViewPager;
    private PositionChangedListener mPositionChangedListener;
    /**
     * Last index given to select, 0 at first. setAdapter reuses it when no pager is bound.
     */
    private int mSelected;

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attr ids ascend, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] { R.attr.selectedColor, R.attr.unselectedColor });
        mSelectedColor = a.getColor(0, getResources().getColor(R.color.tab_text_color2));
        mUnselectedColor = a.getColor(1, getResources().getColor(R.color.tab_text_color3));
        a.recycle();
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Inflated without attaching, so it gets layout params for this view, then added as the
        // single scrolling child.
        mTabsLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tabs, this, false);
        addView(mTabsLayout);
    }

    public void setAdapter(TabAdapter adapter) {
        mTabsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy so each click listener keeps its own index.
            final int position = i;
            View tab = adapter.getView(i, mTabsLayout);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    } else {
                        select(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            mTabsLayout.addView(tab, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        select(mViewPager != null ? mViewPager.getCurrentItem() : mSelected);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        select(viewPager.getCurrentItem());
    }

    public void setPositionChangedListener(PositionChangedListener listener) {
        mPositionChangedListener = listener;
    }

    /**
     * Each tab needs an android.R.id.text1 TextView, whose colour is switched; tab_line is
     * optional. An index with no tab clears every highlight and skips the scroll.
     */
    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
            View tab = mTabsLayout.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            ((TextView) tab.findViewById(android.R.id.text1))
                    .setTextColor(selected ? mSelectedColor : mUnselectedColor);
            View line = tab.findViewById(R.id.tab_line);
            if (line != null) {
                line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
        final View tab = mTabsLayout.getChildAt(position);
        if (tab != null) {
            // Posted so the tab's position and size are known first. The target centres the tab: a
            // 100 px tab at left 500 in a 400 px view gives 500 - 150 = 350.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mPositionChangedListener != null) {
            mPositionChangedListener.pos(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
