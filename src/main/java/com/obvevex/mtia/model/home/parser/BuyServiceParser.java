/*
 * Turns a purchase reply into a ResultInfo that carries "code" and one MyMessage. On code 0, the
 * issuer, price and expiry fields of "data" fill that MyMessage; otherwise "data" is kept as text.
 */
package com.obvevex.mtia.model.home.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyServiceParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt gives 0 when "code" is absent, so a reply with no code is taken as a success.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		MyMessage msgDetail = new MyMessage();
		if (resucltCode == 0) {
			JSONObject obj = object.optJSONObject("data");
			// A success without a "data" object is a bad reply, as unreadable JSON is: null.
			if (obj == null)
				return null;
			msgDetail.setmIssuer(obj.optString("user"));
			msgDetail.setmIssuerID(obj.optString("userid"));
			msgDetail.setmIssuerIcon("http://api.example"
					+ obj.optString("avatar"));
			msgDetail.setFans(obj.optString("fans"));
			msgDetail.setIdiograph(obj.optString("idiograph"));
			msgDetail.setPrice(obj.optString("price"));
			msgDetail.setEndTime(obj.optString("expireTime"));
		} else {
			// The MyMessage stays blank here. "data" is stored as its string form whatever its
			// JSON type, or as an empty string when absent.
			resultInfo.setmData(object.optString("data"));
		}
		resultInfo.setObject(msgDetail);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		// Stays null when the text is not valid JSON; the exception is only logged.
		Object object = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			object = fromJson(jsonObject);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return object;
	}

}
