/*
 * Parses a score reply. Its "data" object holds "month" and "news" texts plus a nested "dtos" page
 * with a "totalPage" count and "datas" rows. Month and news go to mData and mMessage, the page
 * count to object2, and each row becomes a MyMessage. The string entry point parses and delegates,
 * and returns null after logging when the text is not JSON.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.pcenter.adapter.AdapterMonth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 * 
 * */
public class MyScoreParser implements IParser {

	private AdapterMonth mAdapter;

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// A reply without a numeric "code" reads as 0 and takes the success path.
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		if (resucltCode == 0) {
			JSONObject data = obj.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (data == null) {
				data = new JSONObject();
			}
			// On success, mData holds the month text. On failure, it holds the top-level "data"
			// text instead, so callers must check the code before reading it.
			resultInfo.setmData(data.optString("month"));
			resultInfo.setmMessage(data.optString("news"));
			// Page metadata and rows sit one level deeper under "dtos"; a missing "dtos" gives 0
			// pages and no rows.
			JSONObject dtos = data.optJSONObject("dtos");
			if (dtos == null) {
				dtos = new JSONObject();
			}
			resultInfo.setObject2(dtos.optInt("totalPage"));
			JSONArray mdata = dtos.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyMessage msgInfo = new MyMessage();
					JSONObject dataJsonObject = mdata.optJSONObject(i);
					// A missing or non-numeric "id" becomes 0.
					msgInfo.setmID(dataJsonObject.optInt("id"));
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));
					msgInfo.setmIssuerIcon("http://api.demo-service.example"
							+ dataJsonObject.optString("avatar"));
					msgInfo.setmIssuer(dataJsonObject.optString("user"));
					msgInfo.setmTime(dataJsonObject.optString("createTime"));
					// The "price" value is stored in the title field.
					msgInfo.setmTitle(dataJsonObject.optString("price"));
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
