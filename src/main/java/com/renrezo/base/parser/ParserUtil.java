/*
 * Decodes JSON with a new Gson on each call; the result's type is whatever the caller assigns it
 * to.
 */
package com.renrezo.base.parser;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson解析工具
 */
public class ParserUtil {

	/**
	 * 按type把json解析成对象，json不符合type时抛出Gson的异常
	 */
	public static <T> T fromJsonBase(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
