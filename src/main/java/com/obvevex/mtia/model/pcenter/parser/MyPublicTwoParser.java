/*
 * Maps one page of a reply listing posts the user took part in into a ResultInfo. It holds the
 * code, the page count in object2 and MyMessage rows with the same field mapping as the
 * started-posts parser. Text that is not a JSON object is logged and yields null. On a nonzero
 * code, mData takes the top-level "data" text and the list stays empty.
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
 * 我发布的 中的“我参与的”
 * 
 * */
public class MyPublicTwoParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// A reply without "code" reads as 0, the success code.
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
					// "likes" becomes the praise count, and "comments" and "collections" fill the
					// comment and favourite counts below.
					msgInfo.setmCountPraise(dataJsonObject.optString("likes"));
					msgInfo.setmIssuerID(dataJsonObject.optString("userid"));
					msgInfo.setmIssuerIcon("http://api.demo-service.example"
							+ dataJsonObject.optString("avater"));
					msgInfo.setmIssuer(dataJsonObject.optString("user"));
					msgInfo.setmIsPay(dataJsonObject.optString("fees"));
					// optInt turns a missing "mid" into 0.
					msgInfo.setmID(dataJsonObject.optInt("mid"));
					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					msgInfo.setmCountComment(dataJsonObject
							.optString("comments"));
					msgInfo.setmCountFav(dataJsonObject.optString("collections"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// "fans" defaults to "0" when absent, unlike the empty-string default of the
					// other fields.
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
