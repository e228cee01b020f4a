package com.obvevex.mtia.util.tab;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the labels and tab views of a ScrollTabView.
 */
public interface TabAdapter {

    /**
     * Appends a tab with the given label.
     */
    void add(String title);

    /**
     * getView is called for each position from 0 to getCount() - 1.
     */
    int getCount();

    /**
     * Builds the view of the tab at position; the label must be its android.R.id.text1.
     */
    View getView(int position, ViewGroup parent);
}
