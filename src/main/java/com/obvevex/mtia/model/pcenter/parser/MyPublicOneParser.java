/*
 * Maps one page of a reply listing posts the user started into a ResultInfo. It holds the code,
 * the page count in object2 and a MyMessage per entry of "datas", with content, counts, author and
 * fee fields. The string entry point parses the text and delegates; malformed text is logged and
 * gives null. A nonzero code instead stores the top-level "data" text in mData next to an empty
 * list.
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
 * 我发布的 中我发起的解析类
 * 
 * */
public class MyPublicOneParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// The default of 0 for a missing "code" means such a reply is read as a success.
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
					msgInfo.setmContent(dataJsonObject.optString("content"));
					msgInfo.setmTime(dataJsonObject.optString("createTime"));
					msgInfo.setmTitle(dataJsonObject.optString("title"));
					// The "likes" count is stored in the praise-count field.
					msgInfo.setmCountPraise(dataJsonObject.optString("likes"));
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));
					msgInfo.setmIssuerIcon("http://api.demo-service.example"
							+ dataJsonObject.optString("avater"));
					msgInfo.setmIssuer(dataJsonObject.optString("user"));
					msgInfo.setmIsPay(dataJsonObject.optString("fees"));
					// A missing or non-numeric "mid" gives an id of 0.
					msgInfo.setmID(dataJsonObject.optInt("mid"));
					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					msgInfo.setmCountComment(dataJsonObject
							.optString("comments"));
					msgInfo.setmCountFav(dataJsonObject.optString("collections"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// The fans count falls back to "0", while other absent string fields become
					// the empty string.
					msgInfo.setFans(dataJsonObject.optString("fans","0"));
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
