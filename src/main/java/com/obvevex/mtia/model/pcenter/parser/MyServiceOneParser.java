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

	/**
	 * Parses the paged services. The list is always set, and it is empty on a nonzero code or a
	 * missing "datas".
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
			// totalPage is kept in object2. It is 0 when absent.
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
					// fans defaults to "" here, while the message parsers default it to "0".
					msgInfo.setFans(dataJsonObject.optString("fans",""));
					msgInfo.setUserid(dataJsonObject.optString("userid"));
					msgInfo.setUser(dataJsonObject.optString("user"));
					// The relative avatar path is appended to the host. A missing avatar leaves
					// only the host.
					msgInfo.setAvatar("http://api.demo-service.example"
							+ dataJsonObject.optString("avatar"));
					msgInfo.setEnd(dataJsonObject.optString("end"));
					msgInfo.setMessages(dataJsonObject.optString("messages"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// "fan" is kept as the raw text that the reply sends.
					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					list.add(msgInfo);
				}
			}
		} else {
			// On failure, "data" is passed on as the message text.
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
