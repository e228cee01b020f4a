package com.obvevex.mtia.util.view.viewpager;

/**
 * Lets a page indicator show an icon per page; getCount must match the pager's page count.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
