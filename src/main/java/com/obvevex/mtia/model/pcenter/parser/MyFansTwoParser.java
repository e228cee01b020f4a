/*
 * Maps one page of a fan-list reply onto a ResultInfo. It holds the code, the page count in
 * object2 and a MyMessage list built from the "datas" array. The string entry point parses the
 * text first, logs a JSONException and returns null when the text is not a JSON object.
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
 * 粉丝列表的解析类
 * 
 * */
public class MyFansTwoParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// A missing or non-numeric "code" reads as 0 and takes the success branch.
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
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
					MyMessage msgInfo = new MyMessage();
					JSONObject dataJsonObject = mdata.optJSONObject(i);
					msgInfo.setmIsPay(dataJsonObject.optString("total"));
					msgInfo.setmTime(dataJsonObject.optString("createTime"));
					msgInfo.setmIssuer(dataJsonObject.optString("nickname"));
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));
					msgInfo.setmIssuerIcon("http://api.demo-service.example" + dataJsonObject.optString("avatar"));
					msgInfo.setmCountPraise(dataJsonObject.optString("buys"));
					list.add(msgInfo);
				}
			}
		} else {
			// On a nonzero code, the "data" value is kept as text in mData, and the result still
			// carries an empty list.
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
