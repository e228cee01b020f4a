/*
 * A Dialog, using the custom_dialog theme by default, that shows a loading layout with one line of
 * text. createLoadingDialog must run before either show overload, because it sets the content view
 * and the title TextView they write to.
 */
package com.renrezo.base.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrezo.R;

/**
 * 自定义进度条
 */
public class CustomDialog extends Dialog {

	private TextView mTitleTextView;
	private Context mContext;

	public CustomDialog(Context context) {
		this(context, R.style.custom_dialog);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/**
	 * 创建加载框布局
	 */
	public void createLoadingDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.custom_dialog, null);
		// 加载布局
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.custom_dialog_view);
		mTitleTextView = (TextView) v.findViewById(R.id.title);
		// Only the custom_dialog_view subtree becomes the content, stretched to fill the dialog
		// window.
		setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
	}

	/**
	 * 显示提示信息
	 */
	public void show(String msg) {
		mTitleTextView.setText(msg);
		show();
	}

	/**
	 * 显示提示信息
	 */
	public void show(int msgResId) {
		mTitleTextView.setText(msgResId);
		show();
	}

}
