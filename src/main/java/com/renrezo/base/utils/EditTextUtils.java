/*
 * Accepts only one or more ASCII letters or digits; null and empty give false.
 */
package com.renrezo.base.utils;

/**
 * 输入内容校验
 */
public class EditTextUtils {

	/**
	 * 是否只由字母和数字组成
	 */
	public static boolean isNumberAndLetter(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}
}
