/*
 * Builds a two-button dialog from the activity_ask_dialog layout, filling the title, the message
 * and both button labels from the constructor. This class handles clicks on both buttons.
 */
package com.renrezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrezo.R;

/**
 * 确认对话框：确定和取消都会关闭对话框，再通知监听
 */
public class AskDialog extends Dialog implements View.OnClickListener {

	public interface OnAskDialogClickListener {
		void onAskDialogConfirm();

		void onAskDialogCancel();
	}

	private OnAskDialogClickListener mListener;

	public AskDialog(Context context, String title, String message, String confirmText, String cancelText) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.activity_ask_dialog);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		TextView ok = (TextView) findViewById(R.id.btn_ok);
		TextView cancel = (TextView) findViewById(R.id.btn_cancel);
		ok.setText(confirmText);
		cancel.setText(cancelText);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void setListener(OnAskDialogClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Without a listener, a click only closes the dialog.
		if (mListener == null) {
			return;
		}
		// Any view other than btn_ok counts as cancel. Closing with the back key never reaches
		// onClick, so neither callback runs then.
		if (v.getId() == R.id.btn_ok) {
			mListener.onAskDialogConfirm();
		} else {
			mListener.onAskDialogCancel();
		}
	}
}
