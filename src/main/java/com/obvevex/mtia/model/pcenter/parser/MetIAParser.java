/*
 * Maps a single-profile response into a ResultInfo: on code 0 a MyMessage is filled from the
 * "data" object, otherwise the "data" text is kept as the result's data. The string overload
 * parses and delegates, logging and returning null on bad JSON.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MetIAParser implements IParser {

	@Override
	public Object fromJson(JSONObject jsonObject) {

		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = jsonObject.optInt("code");
		resultInfo.setmCode(resucltCode);

		if (resucltCode == 0) {
			JSONObject mdata = jsonObject.optJSONObject("data");
			// When the code is 0 but "data" is missing or not an object, no object is set, so
			// callers get a ResultInfo holding only its code.
			if (mdata != null) {
				MyMessage pcenterInfo = new MyMessage();
				pcenterInfo.setReplys(mdata.optString("replys"));
				pcenterInfo.setFans(mdata.optString("fans"));
				pcenterInfo.setmIssuerID(mdata.optString("userid"));
				pcenterInfo.setmIssuer(mdata.optString("user"));
				// The icon is a fixed base prefix plus the server path; a missing "avatar" leaves
				// only the prefix.
				pcenterInfo.setmIssuerIcon("http://api.sample-finance.example"
						+ mdata.optString("avatar"));
				pcenterInfo.setmContent(mdata.optString("messages"));
				pcenterInfo.setIdiograph(mdata.optString("idiograph"));
				pcenterInfo.setmIsAttention(mdata.optString("fan"));
				resultInfo.setObject(pcenterInfo);
			}
		} else {
			// On a nonzero code the raw "data" value is kept as a string, or "" if it is absent.
			resultInfo.setmData(jsonObject.optString("data"));
		}

		return resultInfo;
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
