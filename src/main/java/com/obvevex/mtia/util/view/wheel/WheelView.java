/*
 * Draws a vertical wheel of adapter item views centred on mCurrentItem, over the wheel_val
 * highlight. Views are cached per index in mItemViews, one shared empty view fills the slots past
 * either end, and the data observer clears the cache. Drags build up mScrollOffset, which shifts
 * the drawing, and each whole row of drift becomes a setCurrentItem call that notifies the
 * changing listeners. Items are drawn and touches handled only once setViewAdapter has set an
 * adapter.
 */
package com.obvevex.mtia.util.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvevex.mtia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the adapter's items around the current one, which sits on the
 * highlighted centre row (wheel_val). Dragging moves the items; each item that passes the centre
 * becomes the current one, and a tap above or below the centre moves to the tapped item. Every
 * change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final SparseArray<View> mItemViews = new SparseArray<View>();
    private View mEmptyView;
    private final Drawable mCenterDrawable;
    private final int mTouchSlop;
    /** pixels the items are dragged down from their rest position */
    private int mScrollOffset;
    private float mLastY;
    private float mDownY;
    /**
     * Set once the finger has moved more than the touch slop from mDownY; a lift after that is not
     * treated as a tap.
     */
    private boolean mDragged;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may hold old data, and onMeasure may depend on item 0's height, so both
            // a new layout and a redraw are requested.
            mItemViews.clear();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is detached first so its later data changes no longer reach this
            // view; mCurrentItem itself is left as it was.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScrollOffset = 0;
        mEmptyView = null;
        mObserver.onChanged();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamped into the item range: with 10 items, 12 becomes 9 and -3 becomes 0. Listeners
        // only hear real changes, but the view redraws either way.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private View itemView(int index) {
        if (index < 0 || index >= mAdapter.getItemsCount()) {
            if (mEmptyView == null) {
                mEmptyView = mAdapter.getEmptyItem(null, null);
            }
            return mEmptyView;
        }
        View view = mItemViews.get(index);
        if (view == null) {
            view = mAdapter.getItem(index, null, null);
            mItemViews.put(index, view);
        }
        return view;
    }

    private int itemHeight() {
        // Once laid out, each of the five rows takes a fifth of the height, so 500 px gives 100
        // px. Before layout, item 0's unconstrained height is used so that onMeasure can size the
        // wheel.
        if (getHeight() > 0) {
            return getHeight() / VISIBLE_ITEMS;
        }
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return 0;
        }
        View view = itemView(0);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height the wheel asks for five rows plus padding, capped by an
            // AT_MOST limit: rows of 40 px with no padding want 200, and a limit of 150 gives 150.
            int wanted = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        int center = getHeight() / 2;
        mCenterDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
        mCenterDrawable.draw(canvas);
        if (mAdapter == null || itemHeight == 0) {
            return;
        }
        // Three slots on each side of the current item: the two visible ones and one beyond each
        // edge, so a row dragged partly into view is still drawn.
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int i = mCurrentItem - range; i <= mCurrentItem + range; i++) {
            View view = itemView(i);
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Each slot's top is the centre row's top, plus its distance in rows, plus the drag
            // offset: height 500, row 100, current 4, slot 5 and offset 30 give 250 - 50 + 100 +
            // 30 = 330.
            canvas.translate(0, center - itemHeight / 2 + (i - mCurrentItem) * itemHeight + mScrollOffset);
            view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || !isEnabled()) {
            return false;
        }
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = mDownY = event.getY();
            mDragged = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            mDragged |= Math.abs(event.getY() - mDownY) > mTouchSlop;
            mScrollOffset += (int) (event.getY() - mLastY);
            mLastY = event.getY();
            // the item the drag carries nearest to the centre becomes the current item
            int shift = itemHeight == 0 ? 0 : Math.round((float) mScrollOffset / itemHeight);
            int target = Math.max(0, Math.min(mCurrentItem - shift, mAdapter.getItemsCount() - 1));
            // Whole rows moved are taken out of the offset: row 100, offset 160 and current 5 give
            // shift 2, target 3 and offset -40. When clamping stops the target at an end, part of
            // the offset stays and the check below handles it.
            mScrollOffset -= (mCurrentItem - target) * itemHeight;
            setCurrentItem(target);
            // no dragging past the first or last item
            if ((mCurrentItem == 0 && mScrollOffset > 0)
                    || (mCurrentItem == mAdapter.getItemsCount() - 1 && mScrollOffset < 0)) {
                mScrollOffset = 0;
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int tapped = 0;
            if (!mDragged && itemHeight > 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                // A tap picks the row under the finger by its distance from the centre: height
                // 500, row 100 and y 420 give round(1.7) = 2, two items further on.
                tapped = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
            }
            // Any partial drag is dropped and the wheel snaps to the current item; setCurrentItem
            // clamps a tap beyond either end.
            mScrollOffset = 0;
            setCurrentItem(mCurrentItem + tapped);
            break;
        }
        return true;
    }
}
