/*
 * Turns vertical drags at either end of the list into a growing header or a lifted footer.
 * onTouchEvent measures each move against mLastY and, damped by OFFSET_RADIO, feeds it to
 * setHeaderHeight at the top or setFooterPull at the bottom. Those two setters also switch the
 * arrow, progress and hint views. On release the header either parks at its content height and
 * calls onRefresh or collapses, and the footer either starts a load or drops back. mPullRefreshing
 * and mPullLoading block further pulls until stopRefresh or stopLoadMore.
 */
package com.obvevex.mtia.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.R;

/**
 * ListView with a pull-to-refresh header and a "load more" footer.
 * The header is always list position 0 (not clickable), so data rows start at position 1.
 * Pulling the header down past its full height and releasing calls onRefresh; the footer shows
 * only after setPullLoadEnable(true), and a click on it or pulling it up calls onLoadMore.
 * stopRefresh / stopLoadMore end each.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** the header follows the finger at a damped rate */
    private static final float OFFSET_RADIO = 1.8f;
    /** how far (px) the footer must be pulled up to load more */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListViewListener;
    /**
     * Raw Y of the previous event; -1 between gestures.
     */
    private float mLastY = -1;

    private final View mHeaderView;
    private final View mHeaderContent;
    private final View mHeaderArrow;
    private final View mHeaderProgress;
    private final TextView mHeaderHint;
    /**
     * Header content height, read from its layout params. A header pulled taller than this arms a
     * refresh.
     */
    private final int mHeaderContentHeight;
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private final View mFooterView;
    private final View mFooterContent;
    private final View mFooterProgress;
    private final TextView mFooterHint;
    private boolean mFooterAdded;
    /**
     * Extra bottom margin under the footer content, never negative.
     */
    private int mFooterPull;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
        // The header starts fully collapsed.
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes after the rows, so it is added with the first adapter
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the header's space; the flag alone stops new pulls.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also ends any load in progress and drops the footer back.
        mPullLoading = false;
        setFooterPull(0);
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        // Clearing the flag first lets setHeaderHeight restore the arrow and the pull hint.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        setFooterPull(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A move with no recorded start begins from its own position, giving a delta of 0.
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Needs the header on screen and either a downward move or an already open header, so
            // dragging back up shrinks it. A 90 px finger move changes the height by 50 px.
            // setSelection(0) keeps the header in view while it grows.
            if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (mHeaderHeight > 0 || deltaY > 0)) {
                setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                setSelection(0);
            } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                    && (mFooterPull > 0 || deltaY < 0)) {
                // At the last row, an upward move (negative deltaY) raises the lift; a move of -90
                // px adds 50.
                setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            // A header released taller than its content parks at that height and refreshes;
            // otherwise it collapses. The flag is set first so the progress bar and refreshing
            // hint show.
            if (mHeaderHeight > 0 && !mPullRefreshing) {
                if (mHeaderHeight > mHeaderContentHeight) {
                    mPullRefreshing = true;
                    setHeaderHeight(mHeaderContentHeight);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
            }
            if (mFooterPull > 0) {
                // Read before setFooterPull(0) clears mFooterPull.
                boolean load = mFooterPull > PULL_LOAD_MORE_DELTA;
                setFooterPull(0);
                if (load) {
                    startLoadMore();
                }
            }
            break;
        }
        // super still gets every event, so the list scrolls normally alongside the pulls.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Shared by the footer click and the pull release: nothing happens while loading is
        // disabled or already running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setVisibility(View.INVISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * Shows the lowest height pixels of the header and sets its arrow and hint for that height.
     */
    private void setHeaderHeight(int height) {
        // Heights from upward drags clamp at 0.
        mHeaderHeight = Math.max(height, 0);
        // the list's own params are kept: they mark the header as a header, never a row to reuse
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeaderView.setLayoutParams(lp);
        mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
        // With a 60 px content height, a height of 61 px or more flips the arrow and shows the
        // release hint.
        boolean ready = mHeaderHeight > mHeaderContentHeight;
        mHeaderArrow.setRotation(ready ? 180 : 0);
        mHeaderHint.setText(mPullRefreshing ? R.string.refreshing
                : ready ? R.string.release_to_refresh : R.string.pull_to_refresh);
    }

    /**
     * Lifts the footer by pull pixels; past PULL_LOAD_MORE_DELTA its hint says release to load.
     */
    private void setFooterPull(int pull) {
        mFooterPull = Math.max(pull, 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = mFooterPull;
        mFooterContent.setLayoutParams(lp);
        // During a load, the progress bar and hint stay as startLoadMore set them.
        if (!mPullLoading) {
            mFooterProgress.setVisibility(View.INVISIBLE);
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }
}
