/*
 * Turns one page of a fan-list JSON reply into a ResultInfo that holds the code, the total page
 * count and a list of MyMessage rows. The string entry point parses the text and passes the object
 * to the object entry point, which does all the mapping. If the text does not parse, the caller
 * gets null instead of a ResultInfo.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的人中，我的粉丝的解析类
 * 
 * */
public class MyFansOneParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt returns 0 when "code" is absent or not numeric, so a reply without a code is
		// handled as a success.
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		if (resucltCode == 0) {
			JSONObject data = obj.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (data == null) {
				data = new JSONObject();
			}
			// The page count goes into object2 and is 0 when "totalPage" is absent.
			resultInfo.setObject2(data.optInt("totalPage"));
			JSONArray mdata = data.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyMessage msgInfo = new MyMessage();
					JSONObject dataJsonObject = mdata.optJSONObject(i);
					msgInfo.setmIsPay(dataJsonObject.optString("total"));
					msgInfo.setmTime(dataJsonObject.optString("createTime"));
					msgInfo.setmIssuer(dataJsonObject.optString("nickname"));
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));
					// The avatar path is appended to a fixed host prefix, so a missing "avatar"
					// leaves only the prefix.
					msgInfo.setmIssuerIcon("http://api.demo-service.example"
							+ dataJsonObject.optString("avatar"));
					msgInfo.setmCountPraise(dataJsonObject.optString("buys"));
					list.add(msgInfo);
				}
			}
		} else {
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
