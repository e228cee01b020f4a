/*
 * Maps one page of a reply listing services the user took part in into a ResultInfo. It uses the
 * same MyService field mapping, with the page count in object2. The string entry point parses and
 * delegates to the object entry point. Malformed text is logged and gives null.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.model.pcenter.bean.MyService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参与的
 * 
 * */
public class MyServiceTwoParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// If "code" is missing or not a number it reads as 0 and the rows are parsed.
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyService> list = new ArrayList<MyService>();
		if (resucltCode == 0) {
			JSONObject data = obj.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (data == null) {
				data = new JSONObject();
			}
			resultInfo.setObject2(data.optInt("totalPage"));
			JSONArray mdata = data.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyService service = new MyService();
					JSONObject dataJsonObject = mdata.optJSONObject(i);
					service.setId(dataJsonObject.optString("id"));
					service.setDays(dataJsonObject.optString("days"));
					service.setStatus(dataJsonObject.optString("status"));
					service.setTimes(dataJsonObject.optString("times"));
					service.setStart(dataJsonObject.optString("start"));
					// "fans" defaults to the empty string rather than "0".
					service.setFans(dataJsonObject.optString("fans",""));
					service.setUserid(dataJsonObject.optString("userid"));
					service.setUser(dataJsonObject.optString("user"));
					// The avatar path is joined to a fixed host prefix, so a missing value leaves
					// only the prefix.
					service.setAvatar("http://api.demo-service.example"
							+ dataJsonObject.optString("avatar"));
					service.setEnd(dataJsonObject.optString("end"));
					service.setMessages(dataJsonObject.optString("messages"));
					service.setIdiograph(dataJsonObject.optString("idiograph"));
					// "fan" fills the attention flag.
					service.setmIsAttention(dataJsonObject.optString("fan"));
					list.add(service);
				}
			}
		} else {
			// On a nonzero code, mData takes the top-level "data" text and the list stays empty.
			resultInfo.setmData(obj.optString("data"));
		}
		resultInfo.setObject(list);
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
