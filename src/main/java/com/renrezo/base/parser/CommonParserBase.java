/*
 * Turns a server reply into JsonParserBase<Data> through ParserUtil, so only code and message are
 * kept. When data does not fit, it retries with data removed, and it returns null when the text is
 * not a JSON object.
 */
package com.renrezo.base.parser;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 公共json解析，结果为JsonParserBase<Data>，调用方只读code和message
 */
public class CommonParserBase implements IParser {

	/**
	 * Built once from an anonymous TypeToken subclass so that the generic argument survives
	 * erasure.
	 */
	private static final Type TYPE = new TypeToken<JsonParserBase<Data>>() {
	}.getType();

	@Override
	public Object fromJson(JSONObject object) {
		return fromJson(object.toString());
	}

	@Override
	public Object fromJson(String json) {
		try {
			return ParserUtil.fromJsonBase(json, TYPE);
		} catch (JsonParseException e) {
			AppLog.Logd("CommonParserBase", "CommonParserBase fromJson JsonParseException" + e.getMessage());
		}
		// data不是对象（如字符串、数组）时去掉data，仍返回code和message
		try {
			JSONObject object = new JSONObject(json);
			object.remove("data");
			return ParserUtil.fromJsonBase(object.toString(), TYPE);
		} catch (JSONException e) {
			AppLog.Logd("CommonParserBase", "CommonParserBase fromJson JSONException" + e.getMessage());
		}
		return null;
	}
}
