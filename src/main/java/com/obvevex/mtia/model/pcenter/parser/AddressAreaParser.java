/*
 * Parses the response string into a JSONObject and hands it back unchanged through the JSONObject
 * overload; malformed JSON is logged and yields null, so callers get either the raw object or
 * null.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAreaParser implements IParser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		return jsonObject;
	}

	public Object fromJson(String object) {
		Object resultInfo = null;
		try {
			JSONObject jsonOject = new JSONObject(object);
			resultInfo = fromJson(jsonOject);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException"+e.getMessage());
		}

		return resultInfo;
	}

}
