/*
 * Thin wrappers over android.util.Log, with a fixed AppLog tag for the one-argument forms; a null
 * message is logged as the text null.
 */
package com.renrezo.base.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class AppLog {

	private static final String TAG = "AppLog";

	public static void Loge(String msg) {
		Loge(TAG, msg);
	}

	public static void Loge(String tag, String msg) {
		// Log拒绝null消息
		Log.e(tag, String.valueOf(msg));
	}

	public static void Logd(String msg) {
		Logd(TAG, msg);
	}

	public static void Logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
