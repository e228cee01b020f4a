/*
 * Lays adapter items out in one horizontal row, shifted left by mOffsetX pixels. A GestureDetector
 * fed from dispatchTouchEvent adds each drag to the offset and requests a layout; it also
 * hit-tests taps against the children. Every onLayout detaches all children into mRecycled and
 * measures each adapter item to get the content width. It then clamps the offset and re-adds only
 * the items that overlap the view. dispatchDraw then paints the divider in the gap after each
 * shown child.
 */
package com.obvevex.mtia.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.obvevex.mtia.R;

import java.util.LinkedList;

/**
 * List laid out left to right that scrolls by horizontal drags; a tap on an item reports it to
 * the OnItemClickListener. Items are separated by dividerWidth pixels, drawn with android:divider.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final Drawable mDivider;
    private final int mDividerWidth;
    /**
     * Pixels scrolled from the left edge. onLayout clamps it to 0..(content width - view width).
     */
    private int mOffsetX;
    /**
     * Adapter position of child 0, so a tap on child i maps to position mFirstPosition + i.
     */
    private int mFirstPosition;
    /**
     * Detached item views, offered to getView as convertView in onMeasure and onLayout.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private final Rect mRect = new Rect();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // A rebuilt data set starts again at the left edge.
            mOffsetX = 0;
            onChanged();
        }
    };

    private final GestureDetector mGesture;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
        mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
        mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
                mDivider != null ? Math.max(mDivider.getIntrinsicWidth(), 0) : 0);
        a.recycle();
        setWillNotDraw(false);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes dispatchTouchEvent return true, so the rest of the
                // gesture reaches the detector.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Keeps parents from intercepting the rest of the drag. dx is the move since the
                // last event and is positive when the finger goes left, so the content follows the
                // finger; onLayout clamps the total.
                getParent().requestDisallowInterceptTouchEvent(true);
                mOffsetX += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains((int) e.getX(), (int) e.getY())) {
                        // With items 3 to 6 on screen, a tap on child 1 reports position 4.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mOffsetX = 0;
        removeAllViewsInLayout();
        mRecycled.clear();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // super runs first so the children get the event, but the detector sees it too, so a drag
        // that starts on a clickable item still scrolls.
        return mGesture.onTouchEvent(ev) || handled;
    }

    /**
     * Without an exact height the list is as high as its first item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The probe view is measured unconstrained, padded, and capped by an AT_MOST size. It is
        // then queued for reuse by the next layout.
        if (mode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = mAdapter.getView(0, mRecycled.poll(), this);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRecycled.add(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /**
     * Measures every item to know the scroll range, and keeps only the visible ones as children.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Current children are queued for reuse before detaching, so getView below can rebind
        // them.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int count = mAdapter.getCount();
        View[] views = new View[count];
        int total = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, mRecycled.poll(), this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // A positive fixed width is used exactly; otherwise the width is unconstrained. The
            // height is capped at the inner height for wrap_content and forced to it otherwise.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height,
                    lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY));
            child.setLayoutParams(lp);
            views[i] = child;
            // Dividers sit only between items: three 100 px items with a 10 px divider and no
            // padding total 320.
            total += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
        }
        // With a total of 320 and a width of 200, the offset stays in 0..120. Content narrower
        // than the view gives a negative bound, and the offset becomes 0.
        mOffsetX = Math.max(0, Math.min(mOffsetX, total - width));
        int x = getPaddingLeft() - mOffsetX;
        mFirstPosition = -1;
        for (int i = 0; i < count; i++) {
            View child = views[i];
            int childRight = x + child.getMeasuredWidth();
            if (childRight > 0 && x < width) {
                if (mFirstPosition < 0) {
                    mFirstPosition = i;
                }
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x, getPaddingTop(), childRight, getPaddingTop() + child.getMeasuredHeight());
            } else if (child.getParent() == null) {
                mRecycled.add(child);
            }
            x = childRight + mDividerWidth;
        }
        // With no item on screen it stays -1 and is raised to 0.
        mFirstPosition = Math.max(mFirstPosition, 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0) {
            return;
        }
        // One divider starts at the right edge of each visible child except the last; the children
        // were added left to right.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
                    getHeight() - getPaddingBottom());
            mDivider.draw(canvas);
        }
    }
}
