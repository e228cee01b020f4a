/*
 * Builds a request URL from a base address and GET parameters kept in the order they were added.
 * Each name is added with an empty value, and the next setmGetParamValues call replaces that
 * value. getUrl joins the parameters UTF-8 encoded after '?' or '&'.
 */
package com.renrezo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求地址：基础地址加按顺序添加的GET参数
 */
public class HttpURL {

	private String mBaseUrl;

	/**
	 * This list and mGetParamPrefixs run in parallel: index i of each holds one parameter, so
	 * setmGetParamPrefix grows both together.
	 */
	private final List<String> mGetParamPrefixs = new ArrayList<String>();

	private final List<String> mGetParamValues = new ArrayList<String>();

	public HttpURL setmBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
		return this;
	}

	/**
	 * 添加参数名，随后用setmGetParamValues给出它的值
	 */
	public HttpURL setmGetParamPrefix(String key) {
		mGetParamPrefixs.add(key);
		mGetParamValues.add("");
		return this;
	}

	/**
	 * 最近一次添加的参数名的值
	 */
	public HttpURL setmGetParamValues(String value) {
		// Overwrites the last slot, so a call before any setmGetParamPrefix fails on index -1. A
		// null value is sent as "name=".
		mGetParamValues.set(mGetParamValues.size() - 1, value == null ? "" : value);
		return this;
	}

	/**
	 * 完整地址：基础地址已带“?”时用“&”连接参数
	 */
	public String getUrl() {
		StringBuilder sb = new StringBuilder(mBaseUrl);
		for (int i = 0; i < mGetParamPrefixs.size(); i++) {
			if (i == 0) {
				sb.append(mBaseUrl.indexOf('?') < 0 ? '?' : '&');
			} else {
				sb.append('&');
			}
			sb.append(encode(mGetParamPrefixs.get(i))).append('=').append(encode(mGetParamValues.get(i)));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getUrl();
	}
}
