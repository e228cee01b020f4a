/*
 * Wraps Android logging at debug, info and error levels, each gated by its own static flag, and
 * puts a fixed marker string before every message; the Class overloads use the class's simple name
 * as the tag.
 */
package com.obvevex.mtia.base.view.weizhi.Util;

import android.util.Log;

import java.util.Calendar;

/**
 * 测试工具
 */
public class wz_LogUtil {
	/**
	 * All three flags start on and are changed only together through changeFlag, so logging is
	 * switched on or off for the whole process.
	 */
	private static boolean		debugEnabled	= true;
	private static boolean		infoEnabled		= true;
	private static boolean		errorEnabled	= true;
	
	public static void d(String tag, String str) {
		if (debugEnabled) {
			Log.d(tag, "-------- weizhi ---------" + str);
		}
	}
	
	public static void d(Class<?> cls, String str) {
		if (debugEnabled) {
			Log.d(cls.getSimpleName(), "-------- weizhi ---------" + str);
		}
	}
	
	public static void i(String tag, String str) {
		if (infoEnabled) {
			Log.i(tag, "-------- weizhi ---------" + str);
		}
	}
	
	public static void i(Class<?> cls, String str) {
		if (infoEnabled) {
			Log.i(cls.getSimpleName(), "-------- weizhi ---------" + str);
		}
	}
	
	public static void e(String tag, String str) {
		if (errorEnabled) {
			Log.e(tag, "-------- weizhi ---------" + str);
		}
	}
	
	public static void e(Class<?> cls, String str) {
		if (errorEnabled) {
			Log.e(cls.getSimpleName(), "-------- weizhi ---------" + str);
		}
	}
	
	/**
	 * Sets every level to the same value; the flags are static, so this affects all callers at
	 * once.
	 */
	public static void changeFlag(boolean change) {
		debugEnabled = change;
		infoEnabled = change;
		errorEnabled = change;
	}
	
	private static long prepareLog(String str) {
		Calendar cal = Calendar.getInstance();
		long millis = cal.getTimeInMillis();
		return millis;
	}
}
