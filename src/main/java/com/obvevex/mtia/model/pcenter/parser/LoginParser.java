/*
 * Maps a login response into a ResultInfo whose code comes from "code", whose object is a UserInfo
 * and whose data is the raw "data" text. The string overload parses the JSON and delegates; on a
 * JSONException it logs and returns null.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser implements IParser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		
		ResultInfo mResultInfo = new ResultInfo();
		UserInfo userInfo = new UserInfo();
		
		int resultCode = jsonObject.optInt("code");
		mResultInfo.setmCode(resultCode);
		
		// A UserInfo is attached even when the code is nonzero or "data" is missing, so callers
		// get an empty UserInfo rather than null and must check the code.
		if (resultCode == 0) {
			
			JSONObject userJsonObject = jsonObject.optJSONObject("data");
			
			if(userJsonObject != null){
				userInfo.setUid(userJsonObject.optString("id"));
				userInfo.setToken(userJsonObject.optString("token"));
				userInfo.setNickname(userJsonObject.optString("nickname"));
				userInfo.setMoney(userJsonObject.optString("money"));
				userInfo.setUsername(userJsonObject.optString("userName"));
				
				// The avatar is stored as a fixed base prefix plus the server's path; an absent
				// "avatar" gives "" from optString, leaving only the prefix.
				userInfo.setAvatar("http://api.sample-finance.example" + userJsonObject.optString("avatar"));
				userInfo.setType(userJsonObject.optString("type"));
			}
		} 
		
		mResultInfo.setObject(userInfo);
		// Whatever "data" holds is also kept as a string, and it is "" when the key is absent.
		mResultInfo.setmData(jsonObject.optString("data"));
		return mResultInfo;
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
