/*
 * Reads any reply into a ResultInfo that holds only its integer code and its data as text. The
 * string overload returns null when the text is not valid JSON.
 */
package com.renrezo.base.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共json解析
 */
public class CommonParser implements IParser {

	
	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		try {
			// getInt throws when "code" is missing or not a number. That case is logged and the
			// code is left as it was, but the data is still read.
			resultInfo.setmCode(object.getInt("code"));
		} catch (JSONException e) {
			AppLog.Logd("CommonParser", "CommonParser fromJson 1 JSONException" + e.getMessage());
		}
		resultInfo.setmData(object.optString("data"));
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		Object obj = null;
		try {
			JSONObject object = new JSONObject(json);
			obj = fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("CommonParser", "CommonParser fromJson 2 JSONException" + e.getMessage());
		}
		return obj;
	}
}
