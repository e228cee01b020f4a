/*
 * Reads a paged list reply into a ResultInfo: the String overload parses the text and delegates,
 * and the JSONObject overload records "code". On code 0 it stores "totalPage" in object2 and turns
 * each entry of "datas" into a MyMessage, in array order. On any other code the list stays empty
 * and "data" is kept as text. In both cases the list becomes the result's object.
 */
package com.obvevex.mtia.model.home.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeOneParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// A missing "code" reads as 0 through optInt and takes the success path.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		if (resucltCode == 0) {
			JSONObject obj = object.optJSONObject("data");
			// A success without a "data" object is a bad reply, as unreadable JSON is: null.
			if (obj == null)
				return null;
			// optInt leaves 0 here when "totalPage" is absent.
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
					msgInfo.setmIssuerIcon("http://api.example"
							+ dataJsonObject.optString("avater"));
					msgInfo.setmIssuer(dataJsonObject.optString("user"));
					msgInfo.setmIsPay(dataJsonObject.optString("fees"));
					// The id is read as an int, 0 when "mid" is absent, while the counters around
					// it stay strings, empty when missing.
					msgInfo.setmID(dataJsonObject.optInt("mid"));
					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					msgInfo.setmCountComment(dataJsonObject
							.optString("comments"));
					msgInfo.setmCountFav(dataJsonObject.optString("collections"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// Missing "fans" becomes "0" and missing "fee" or "unread" becomes 0; of the
					// list parsers here, only this one reads "unread".
					msgInfo.setFans(dataJsonObject.optString("fans","0"));
					msgInfo.setFee(dataJsonObject.optInt("fee",0));
					msgInfo.setUnread(dataJsonObject.optInt("unread", 0));
					list.add(msgInfo);
				}
			}
		} else {
			// Failed replies keep "data" as text, empty when absent, beside an empty list.
			resultInfo.setmData(object.optString("data"));
		}
		resultInfo.setObject(list);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		Object object = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			object = fromJson(jsonObject);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return object;
	}

}
