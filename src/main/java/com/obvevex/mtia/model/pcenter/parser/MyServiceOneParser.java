/*
 * Maps one page of a service-list reply into a ResultInfo. It holds the code, the page count in
 * object2 and one MyService per entry of "datas", with id, schedule, status, counts and author
 * fields. Text that is not a JSON object is logged and yields null. A nonzero code puts the
 * top-level "data" text in mData beside an empty list.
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
 * 我发布的 中我的服务所解析的类
 * 
 * */
public class MyServiceOneParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt yields 0 for an absent "code", and 0 is the success value.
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
					// The string fields of a row are copied as text, and an absent key becomes the
					// empty string.
					service.setDays(dataJsonObject.optString("days"));
					service.setStatus(dataJsonObject.optString("status"));
					service.setTimes(dataJsonObject.optString("times"));
					service.setStart(dataJsonObject.optString("start"));
					// The explicit "" default for fans differs from the "0" the post parsers use.
					service.setFans(dataJsonObject.optString("fans",""));
					service.setUserid(dataJsonObject.optString("userid"));
					service.setUser(dataJsonObject.optString("user"));
					// The avatar path gets the fixed host prefix, so an absent "avatar" gives just
					// the prefix.
					service.setAvatar("http://api.demo-service.example"
							+ dataJsonObject.optString("avatar"));
					service.setEnd(dataJsonObject.optString("end"));
					service.setMessages(dataJsonObject.optString("messages"));
					service.setIdiograph(dataJsonObject.optString("idiograph"));
					// The "fan" value is stored as the attention flag.
					service.setmIsAttention(dataJsonObject.optString("fan"));
					list.add(service);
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
