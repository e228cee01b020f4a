/*
 * String checks built on String.matches, which must match the whole string.
 */
package com.renrezo.base.utils;

/**
 * 字符串校验工具
 */
public class Utility {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 11位手机号
	 */
	public static boolean isPhone(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isAllNumber(String str) {
		return str != null && str.matches("\\d+");
	}
}
