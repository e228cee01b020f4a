/*
 * Turns a server reply, given as a JSONObject or as raw text, into a result object.
 */
package com.renrezo.base.parser.inferface;

import org.json.JSONObject;

/**
 * 服务器返回数据的解析器，RequestManager按类名创建并调用fromJson(String)
 */
public interface IParser {

	public Object fromJson(JSONObject object);

	public Object fromJson(String json);
}
