/*
 * Reads the personal-centre summary reply into a single UserInfo stored as the ResultInfo object.
 * No list or page count is involved. The string entry point parses and delegates, and logs and
 * returns null when the text is not JSON.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的解析类
 * 
 * */
public class PcenterHomeParser_IA implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// A missing "code" reads as 0, so the profile branch runs.
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		if (resucltCode == 0) {
			JSONObject mdata = obj.optJSONObject("data");
			// When "data" is missing or not an object, no UserInfo is stored even though the code
			// signals success.
			if (mdata != null) {
				UserInfo pcenterInfo = new UserInfo();
				// The JSON keys go into setters with other names: "shittys" goes to email, "fans"
				// to nickname, "mobile" to fans, and so on. Readers must use the matching getters.
				pcenterInfo.setEmail(mdata.optString("shittys"));
				pcenterInfo.setSex(mdata.optString("replys"));
				pcenterInfo.setNickname(mdata.optString("fans"));
				pcenterInfo.setUsername(mdata.optString("introduce"));
				pcenterInfo.setAvatar("http://api.demo-service.example"
						+ mdata.optString("avatar"));
				pcenterInfo.setQq(mdata.optString("userName"));
				pcenterInfo.setWeibo(mdata.optString("messages"));
				pcenterInfo.setBoke(mdata.optString("newfans"));
				pcenterInfo.setFans(mdata.optString("mobile"));
				pcenterInfo.setWeixinhao(mdata.optString("shittysPoint"));
				resultInfo.setObject(pcenterInfo);
			}
		} else {
			// On a nonzero code, only the "data" text is kept in mData and no UserInfo is set.
			resultInfo.setmData(obj.optString("data"));
		}
		return resultInfo;
	}

	@Override
	public Object fromJson(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			return fromJson(obj);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
			return null;
		}
	}
}
