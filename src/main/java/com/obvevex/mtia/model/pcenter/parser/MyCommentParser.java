/*
 * Turns a paged comment response into a ResultInfo holding the code, the page count as object2 and
 * a list of MyMessage objects as object. Each entry copies its content, author, counters and ids
 * from one element of "datas". The string overload parses the JSON and delegates, logging and
 * returning null on malformed input.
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

public class MyCommentParser implements IParser {

	@Override
	public Object fromJson(JSONObject jsonObject) {

		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = jsonObject.optInt("code");
		resultInfo.setmCode(resucltCode);
		// Set as the result object on every path, so callers always get a list, which is empty on
		// failure.
		List<MyMessage> list = new ArrayList<MyMessage>();
		if (resucltCode == 0) {
			JSONObject obj = jsonObject.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (obj == null) {
				obj = new JSONObject();
			}
			// A missing totalPage reads as 0, as does one that cannot be read as an int.
			resultInfo.setObject2(obj.optInt("totalPage"));
			JSONArray mdata = obj.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyMessage msgInfo = new MyMessage();
					JSONObject dataJsonObject = mdata.optJSONObject(i);

					msgInfo.setmContent(dataJsonObject.optString("content"));
					msgInfo.setmTime(dataJsonObject.optString("createTime"));
					msgInfo.setmTitle(dataJsonObject.optString("title"));
					msgInfo.setmCountPraise(dataJsonObject.optString("likes"));
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));
					msgInfo.setmIssuerIcon("http://api.sample-finance.example"
							+ dataJsonObject.optString("avater"));
					msgInfo.setmIssuer(dataJsonObject.optString("user"));

					msgInfo.setmIsPay(dataJsonObject.optString("fees"));
					// optInt gives 0 when "mid" is missing or not numeric, and the same holds for
					// "cid" below.
					msgInfo.setmID(dataJsonObject.optInt("mid"));

					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					msgInfo.setmCountComment(dataJsonObject
							.optString("comments"));
					msgInfo.setmCountFav(dataJsonObject
							.optString("collections"));
					
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// Unlike the other string fields, which default to "", fans falls back to "0"
					// when absent.
					msgInfo.setFans(dataJsonObject.optString("fans","0"));
					// replys is read from the "comment" key, while the comment count above comes
					// from "comments".
					msgInfo.setReplys(dataJsonObject.optString("comment"));
					msgInfo.setcID(dataJsonObject.optInt("cid"));
					list.add(msgInfo);
				}

			}
		} else {
			resultInfo.setmData(jsonObject.optString("data"));
		}
		resultInfo.setObject(list);
		return resultInfo;
	}

	public Object fromJson(String object) {
		Object resultInfo = null;
		try {
			JSONObject jsonOject = new JSONObject(object);
			resultInfo = fromJson(jsonOject);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}

		return resultInfo;
	}

}
