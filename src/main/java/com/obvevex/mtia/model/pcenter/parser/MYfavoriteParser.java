/*
 * Reads the code of a favourites response into a ResultInfo and attaches a newly built HomeInfo as
 * its object. The string overload parses the JSON and delegates, logging and returning null on
 * malformed input.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.model.home.bean.HomeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MYfavoriteParser implements IParser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		// Logs the full response under the "xll" tag before any field is read.
		AppLog.Loge("xll", jsonObject.toString());
		ResultInfo mResultInfo = new ResultInfo();
		HomeInfo homeInfo = new HomeInfo();
		int resultCode = jsonObject.optInt("code");
		mResultInfo.setmCode(resultCode);

		if (resultCode == 0) {
			// optJSONArray returns null when "data" is absent or not an array.
			JSONArray aProducts = jsonObject.optJSONArray("data");
			if (aProducts != null && aProducts.length() > 0) {
				for (int i = 0; i < aProducts.length(); i++) {
					JSONObject oProduct = aProducts.optJSONObject(i);
				}
			}
		}

		// The HomeInfo is set on every path, so callers see a non-null object even for a nonzero
		// code.
		mResultInfo.setObject(homeInfo);

		return mResultInfo;
	}

	public Object fromJson(String object) {
		Object resultInfo = null;
		try {
			JSONObject jsonOject = new JSONObject(object);
			resultInfo = fromJson(jsonOject);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}

		return resultInfo;
	}

}
