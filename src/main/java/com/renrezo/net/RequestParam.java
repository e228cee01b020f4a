/*
 * Holds what getRequestData needs for one request: the HttpURL, headers, parser class name,
 * optional JSON form fields and the method. Fields start as null or false, so a request stays GET
 * until setPostRequestMethod is called. The URL and parser class name must be set before sending.
 */
package com.renrezo.net;

import org.json.JSONObject;

import java.util.Map;

/**
 * 一次请求的参数：地址、请求头、解析器类名，POST时的表单参数
 */
public class RequestParam {

	private HttpURL mHttpURL;

	private Map<String, String> mHeadersMap;

	private String mParserClassName;

	private JSONObject mPostarams;

	private boolean mPost;

	public RequestParam() {
	}

	public HttpURL getmHttpURL() {
		return mHttpURL;
	}

	public void setmHttpURL(HttpURL httpURL) {
		mHttpURL = httpURL;
	}

	public Map<String, String> getmHeadersMap() {
		return mHeadersMap;
	}

	public void setmHeadersMap(Map<String, String> headersMap) {
		mHeadersMap = headersMap;
	}

	public String getmParserClassName() {
		return mParserClassName;
	}

	/**
	 * 解析器（IParser实现类）的完整类名，也作为请求的tag
	 */
	public void setmParserClassName(String parserClassName) {
		mParserClassName = parserClassName;
	}

	public JSONObject getmPostarams() {
		return mPostarams;
	}

	public void setmPostarams(JSONObject postarams) {
		mPostarams = postarams;
	}

	public boolean isPost() {
		return mPost;
	}

	/**
	 * 改为POST请求（默认GET）
	 */
	public void setPostRequestMethod() {
		mPost = true;
	}
}
