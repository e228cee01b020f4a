/*
 * Turns the news-detail JSON reply into a ResultInfo that carries one MyMessage. Only code 0 fills
 * that message from the data object's createTime, title, nid, user and content. Any other code
 * keeps the data string in mData. The message object is set even when nothing was filled, with its
 * fields left at their defaults.
 */
package com.obvevex.mtia.model.msg.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情解析
 * 
 */
public class NewsDetailParser implements IParser {
	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt yields 0 when code is missing, so a reply without a code is handled as a success.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		MyMessage msgInfo = new MyMessage();
		if (resucltCode == 0) {
			JSONObject data = object.optJSONObject("data");
			if (data != null) {
				msgInfo.setmTime(data.optString("createTime"));
				msgInfo.setmTitle(data.optString("title"));
				msgInfo.setmID(data.optInt("nid"));
				msgInfo.setmIssuer(data.optString("user"));
				msgInfo.setmContent(data.optString("content"));
			}
		} else {
			resultInfo.setmData(object.optString("data"));
		}
		resultInfo.setObject(msgInfo);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		Object object = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			object = fromJson(jsonObject);
		} catch (JSONException e) {
			// On text that is not valid JSON the error is only logged and null is returned.
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return object;
	}
}
