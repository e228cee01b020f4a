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

	/**
	 * Uses the same service mapping as the services the user published, applied to the ones the
	 * user joined. The list is always set, and it is empty on failure.
	 */
	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyService> list = new ArrayList<MyService>();
		if (resucltCode == 0) {
			JSONObject obj1 = obj.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (obj1 == null) {
				obj1 = new JSONObject();
			}
			// totalPage goes in object2 for paging. optInt gives 0 when it is missing.
			resultInfo.setObject2(obj1.optInt("totalPage"));
			JSONArray mdata = obj1.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyService msgInfo = new MyService();
					JSONObject dataJsonObject = mdata.optJSONObject(i);
					msgInfo.setId(dataJsonObject.optString("id"));
					msgInfo.setDays(dataJsonObject.optString("days"));
					msgInfo.setStatus(dataJsonObject.optString("status"));
					msgInfo.setTimes(dataJsonObject.optString("times"));
					msgInfo.setStart(dataJsonObject.optString("start"));
					// fans defaults to "" when absent.
					msgInfo.setFans(dataJsonObject.optString("fans",""));
					msgInfo.setUserid(dataJsonObject.optString("userid"));
					msgInfo.setUser(dataJsonObject.optString("user"));
					// The avatar is a path relative to the host. An empty path leaves only the
					// host.
					msgInfo.setAvatar("http://api.demo-service.example"
							+ dataJsonObject.optString("avatar"));
					msgInfo.setEnd(dataJsonObject.optString("end"));
					msgInfo.setMessages(dataJsonObject.optString("messages"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					list.add(msgInfo);
				}
			}
		} else {
			// On a nonzero code, the "data" text becomes the message.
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
