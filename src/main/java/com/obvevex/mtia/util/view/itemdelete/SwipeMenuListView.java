package com.obvevex.mtia.util.view.itemdelete;

import android.content.Context;
import android.util.AttributeSet;

import com.obvevex.mtia.util.view.XListView;

/**
 * XListView used by the lists whose rows can be deleted; callers drive it exactly like an
 * XListView (row deletion goes through their long-click dialogs).
 */
public class SwipeMenuListView extends XListView {

    /**
     * Behaves exactly as XListView, so data rows start at position 1.
     */
    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
