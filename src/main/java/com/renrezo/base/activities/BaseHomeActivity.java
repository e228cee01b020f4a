/*
 * The back key exits only when pressed twice within two seconds; the first press shows a hint.
 */
package com.renrezo.base.activities;

import android.widget.Toast;

import com.renrezo.R;

/**
 * 首页Activity基类：连按两次返回键退出
 */
public class BaseHomeActivity extends BaseActivity {

	/**
	 * 两次返回键的最大间隔（毫秒）
	 */
	private static final long EXIT_INTERVAL = 2000;

	private long mLastBackTime;

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// mLastBackTime starts at 0, so the first press always lands in the hint branch.
		if (now - mLastBackTime < EXIT_INTERVAL) {
			finish();
		} else {
			mLastBackTime = now;
			Toast.makeText(this, R.string.double_back_exit_ap, Toast.LENGTH_SHORT).show();
		}
	}
}
