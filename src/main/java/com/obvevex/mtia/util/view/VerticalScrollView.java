package com.obvevex.mtia.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes a drag from its children only when it is mostly vertical, so horizontal
 * swipes stay with the children.
 */
public class VerticalScrollView extends ScrollView {

    private float mDownX;
    private float mDownY;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is kept so every move compares the total travel since touch down.
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A move is taken only if ScrollView would take it and vertical travel is at least
            // horizontal: 30 px right and 10 px down stays with the child.
            return intercept && Math.abs(ev.getY() - mDownY) >= Math.abs(ev.getX() - mDownX);
        }
        return intercept;
    }
}
