package com.obvevex.mtia.base.view.weizhi.refreshUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.view.weizhi.refreshUI.pullableview.Pullable;

/**
 * 下拉刷新 / 上拉加载布局: wraps one Pullable child. Pulling it down past the head
 * (allview_refresh_head) calls onRefresh, pulling it up past the foot (allview_load_more) calls
 * onLoadMore; the listener ends each with refreshFinish / loadmoreFinish (0 success, 1 failure),
 * which shows the result for a second and closes the head or foot.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private View mContentView, mHeadView, mLoadMoreView;
	private View mPullIcon, mRefreshingIcon, mPullUpIcon, mLoadingIcon;
	private TextView mStateText, mLoadStateText;
	private ImageView mStateImage, mLoadStateImage;
	/** > 0: pulled down by that many pixels, < 0: pulled up */
	private float mPullY;
	private float mLastY;
	/** refreshing or loading until the finish call */
	private boolean mBusy;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must be the first child in the XML, because the head and foot are added
		// after it.
		mContentView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeadView = inflater.inflate(R.layout.allview_refresh_head, this, false);
		mLoadMoreView = inflater.inflate(R.layout.allview_load_more, this, false);
		addView(mHeadView);
		addView(mLoadMoreView);
		mPullIcon = mHeadView.findViewById(R.id.pull_icon);
		mRefreshingIcon = mHeadView.findViewById(R.id.refreshing_icon);
		mStateText = (TextView) mHeadView.findViewById(R.id.state_tv);
		mStateImage = (ImageView) mHeadView.findViewById(R.id.state_iv);
		mPullUpIcon = mLoadMoreView.findViewById(R.id.pullup_icon);
		mLoadingIcon = mLoadMoreView.findViewById(R.id.loading_icon);
		mLoadStateText = (TextView) mLoadMoreView.findViewById(R.id.loadstate_tv);
		mLoadStateImage = (ImageView) mLoadMoreView.findViewById(R.id.loadstate_iv);
		// Puts both the head and the foot into their idle text and icons before the first pull.
		reset();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Everything is offset by mPullY: the head sits right above the content and the foot right
		// below it. With mPullY = 120 and a 100 px head, the head spans 20 to 120 and the content
		// starts at 120.
		int top = (int) mPullY;
		int bottom = top + mContentView.getMeasuredHeight();
		mHeadView.layout(0, top - mHeadView.getMeasuredHeight(), r - l, top);
		mContentView.layout(0, top, r - l, bottom);
		mLoadMoreView.layout(0, bottom, r - l, bottom + mLoadMoreView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Content that does not implement Pullable never moves, but its events still reach super.
		Pullable pullable = mContentView instanceof Pullable ? (Pullable) mContentView : null;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving the finger movement gives resistance: a 40 px drag moves the content 20 px.
			float dy = (ev.getY() - mLastY) / 2;
			// mLastY is updated even while busy, so a pull that starts later does not jump.
			mLastY = ev.getY();
			if (mBusy || pullable == null) {
				break;
			}
			// Once pulled down, the pull stays in this branch and is clamped at 0. It cannot cross
			// straight into a pull-up within one move.
			if (mPullY > 0 || (mPullY == 0 && dy > 0 && pullable.canPullDown())) {
				mPullY = Math.max(0, mPullY + dy);
				mStateText.setText(mPullY >= mHeadView.getHeight() ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			} else if (mPullY < 0 || (dy < 0 && pullable.canPullUp())) {
				mPullY = Math.min(0, mPullY + dy);
				mLoadStateText.setText(-mPullY >= mLoadMoreView.getHeight() ? R.string.release_to_load
						: R.string.pullup_to_load);
			}
			// The move is consumed while pulled so the content does not scroll too. At 0 the move
			// falls through to super again.
			if (mPullY != 0) {
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like a release.
		case MotionEvent.ACTION_CANCEL:
			if (mBusy || mPullY == 0) {
				break;
			}
			// With no listener set, a pull past the head or foot just springs back.
			if (mPullY >= mHeadView.getHeight() && mListener != null) {
				mBusy = true;
				// The view holds at exactly the head height until refreshFinish.
				mPullY = mHeadView.getHeight();
				mPullIcon.setVisibility(View.GONE);
				mRefreshingIcon.setVisibility(View.VISIBLE);
				mStateText.setText(R.string.refreshing);
				mListener.onRefresh(this);
			} else if (-mPullY >= mLoadMoreView.getHeight() && mListener != null) {
				mBusy = true;
				mPullY = -mLoadMoreView.getHeight();
				mPullUpIcon.setVisibility(View.GONE);
				mLoadingIcon.setVisibility(View.VISIBLE);
				mLoadStateText.setText(R.string.loading);
				mListener.onLoadMore(this);
			} else {
				mPullY = 0;
			}
			requestLayout();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @param refreshResult 0 刷新成功, otherwise 刷新失败
	 */
	public void refreshFinish(int refreshResult) {
		mRefreshingIcon.setVisibility(View.GONE);
		mStateImage.setVisibility(View.VISIBLE);
		mStateImage.setImageResource(refreshResult == 0 ? R.drawable.allview_refresh_succeed
				: R.drawable.allview_refresh_failed);
		mStateText.setText(refreshResult == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
		closeLater();
	}

	/**
	 * @param loadResult 0 加载成功, otherwise 加载失败
	 */
	public void loadmoreFinish(int loadResult) {
		mLoadingIcon.setVisibility(View.GONE);
		mLoadStateImage.setVisibility(View.VISIBLE);
		mLoadStateImage.setImageResource(loadResult == 0 ? R.drawable.allview_load_succeed
				: R.drawable.allview_load_failed);
		mLoadStateText.setText(loadResult == 0 ? R.string.load_succeed : R.string.load_fail);
		closeLater();
	}

	/**
	 * mBusy stays true for the 1000 ms the result is shown, so pulls during that time are ignored.
	 */
	private void closeLater() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullY = 0;
				mBusy = false;
				reset();
				requestLayout();
			}
		}, 1000);
	}

	private void reset() {
		mPullIcon.setVisibility(View.VISIBLE);
		mRefreshingIcon.setVisibility(View.GONE);
		mStateImage.setVisibility(View.GONE);
		mStateText.setText(R.string.pull_to_refresh);
		mPullUpIcon.setVisibility(View.VISIBLE);
		mLoadingIcon.setVisibility(View.GONE);
		mLoadStateImage.setVisibility(View.GONE);
		mLoadStateText.setText(R.string.pullup_to_load);
	}
}
