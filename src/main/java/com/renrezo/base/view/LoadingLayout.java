/*
 * Wraps the inflated loading_layout and switches its container between three looks through one
 * show method: progress with text, text alone, and text with an icon above it.
 * dissmissLoadingLayout hides the container, and any show call makes it visible again. Texts come
 * either from string resources or from the caller.
 */
package com.renrezo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrezo.R;

/**
 * 加载中、无数据和提示信息的展示控件
 */
public class LoadingLayout extends LinearLayout {

	private LinearLayout mLayout;// 上下文容器
	private ProgressBar mProgressBar;// 加载中进度条
	private TextView mTextView;// 文字显示

	public LoadingLayout(Context context) {
		super(context);
		initView(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated without a root, so the layout's own root params are dropped and replaced when
		// the view is added below.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		mLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		mProgressBar = (ProgressBar) view.findViewById(R.id.loadingLayoutProgress);
		mTextView = (TextView) view.findViewById(R.id.loadingLayoutText);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/**
	 * 显示加载界面
	 */
	public void showLoading() {
		showLoading(getContext().getString(R.string.loading_text));
	}

	public void showLoading(int strId) {
		showLoading(getContext().getString(strId));
	}

	public void showLoading(String str) {
		show(true, str, 0);
	}

	/**
	 * 显示无数据界面
	 */
	public void showNoData() {
		showMessage(R.string.loading_fail_nodata, R.drawable.icon_error);
	}

	/**
	 * 显示提示信息（无进度条）
	 */
	public void showMessage(int strId) {
		showMessage(getContext().getString(strId));
	}

	public void showMessage(String str) {
		show(false, str, 0);
	}

	public void showMessage(int strId, int drawableId) {
		showMessage(getContext().getString(strId), drawableId);
	}

	/**
	 * @param drawableId 显示在文字上方的图片
	 */
	public void showMessage(String str, int drawableId) {
		show(false, str, drawableId);
	}

	/**
	 * 隐藏加载界面
	 */
	public void dissmissLoadingLayout() {
		// Only the inner container is hidden; this LoadingLayout itself keeps its own visibility.
		mLayout.setVisibility(View.GONE);
	}

	private void show(boolean progress, String str, int drawableId) {
		mLayout.setVisibility(View.VISIBLE);
		// The progress bar shows only for the loading calls.
		mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		mTextView.setVisibility(View.VISIBLE);
		mTextView.setText(str);
		// Zero means no top icon, so loading and plain messages clear an icon left by showNoData
		// or by a call with a drawable.
		mTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
	}
}
