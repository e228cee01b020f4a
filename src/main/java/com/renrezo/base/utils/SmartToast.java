/*
 * All methods funnel into makeText, which creates the static Toast on first use and afterwards
 * only updates its text and duration. The forms without a Context use the application instance.
 */
package com.renrezo.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.renrezo.MiratorApplication;

/**
 * 复用同一个Toast，新提示直接替换旧提示
 */
public class SmartToast {

	private static Toast mToast;

	public static void showText(int resId) {
		showText(MiratorApplication.getInstance(), resId);
	}

	public static void showText(String text) {
		makeText(MiratorApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, int resId) {
		makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	public static Toast makeText(Context context, String text, int duration) {
		// A Context passed later is only used to look up string resources; the Toast keeps the one
		// from the first call.
		if (mToast == null) {
			// 用Application的Context，Toast不持有Activity
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		return mToast;
	}
}
