/*
 * Builds a ResultInfo from a JSON response whose success payload lists users, one MyMessage per
 * element of data.datas, each with avatar URL, name and id. The string overload parses and
 * delegates to the JSONObject overload, logging a JSONException and returning null. On code 0 the
 * page count goes to object2; otherwise the data string goes to mData. The list, empty on failure,
 * is set on the result in both branches.
 */
package com.obvevex.mtia.model.ask.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskOneParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		//需要返回对象
		if (resucltCode == 0) {
			JSONObject objData = object.optJSONObject("data");
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyMessage msgInfo = new MyMessage();
					JSONObject dataJsonObject = mdata
							.optJSONObject(i);

					msgInfo.setmIssuerIcon("http://api.app.example"
							+ dataJsonObject.optString("avatar")); // 发布者头像
					msgInfo.setmIssuer(dataJsonObject.optString("user")); // 发布者姓名
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));// 发布者id
					// No field of the item is read for the attention flag, so every entry starts
					// at "0".
					msgInfo.setmIsAttention("0");// 默认为没有关注
					// 用list封装
					list.add(msgInfo);
				}

			}

		} else {
			resultInfo.setmData(object.optString("data"));
		}
		resultInfo.setObject(list);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		Object result = null;
		try {
			JSONObject object = new JSONObject(json);
			result = this.fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return result;
	}

}
