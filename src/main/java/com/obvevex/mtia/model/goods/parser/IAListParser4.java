/*
 * Converts a paged JSON response into a ResultInfo whose object is a list of MyMessage built from
 * data.datas, each with fans, user id, signature, icon, issuer name and title. fromJson(String)
 * parses and delegates to fromJson(JSONObject). A non-zero code leaves the list empty and stores
 * the data field as text.
 */
package com.obvevex.mtia.model.goods.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAListParser4 implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// A missing code reads as 0, which selects the success branch.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		if(resucltCode == 0){
			
			JSONObject obj = object.optJSONObject("data");
			// The page count goes into object2 and defaults to 0.
			resultInfo.setObject2(obj.optInt("totalPage"));
			JSONArray mdata = obj.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyMessage msgInfo = new MyMessage();
					JSONObject dataJsonObject = mdata.optJSONObject(i);
					msgInfo.setFans(dataJsonObject.optString("fans"));
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// The icon address is the fixed host prefix plus the avatar path, or just the
					// prefix if the path is missing.
					msgInfo.setmIssuerIcon("http://backend.example"+dataJsonObject.optString("avatar"));
					msgInfo.setmIssuer(dataJsonObject.optString("user"));
					msgInfo.setmTitle(dataJsonObject.optString("messages"));
					list.add(msgInfo);
				}
			}
		
		}else{
			resultInfo.setmData(object.optString("data"));
		}
		// Runs for both outcomes, so object is never null here.
		resultInfo.setObject(list);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			// Invalid JSON is logged and yields null.
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return o;
	}

}
