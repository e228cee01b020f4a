/*
 * Keeps tab labels in insertion order and inflates one tab_shopcar_item view per label when asked,
 * writing the label into its android.R.id.text1 TextView.
 */
package com.obvevex.mtia.util.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevex.mtia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text tabs, one tab_shopcar_item per label, in the order the labels were added.
 */
public class ScrollTabsAdapter implements TabAdapter {

    private final Context mContext;
    private final List<String> mTitles = new ArrayList<String>();

    public ScrollTabsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void add(String title) {
        // ScrollTabView reads getCount only inside setAdapter, so labels added later appear only
        // after setAdapter is called again.
        mTitles.add(title);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Not attached here; ScrollTabView adds it with its own params.
        View tab = LayoutInflater.from(mContext).inflate(R.layout.tab_shopcar_item, parent, false);
        ((TextView) tab.findViewById(android.R.id.text1)).setText(mTitles.get(position));
        return tab;
    }
}
