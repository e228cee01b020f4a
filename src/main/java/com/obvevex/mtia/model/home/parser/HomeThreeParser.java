/*
 * Reads a paged list reply into a ResultInfo with the same field mapping as HomeTwoParser. The
 * String overload parses the text and passes it to the JSONObject overload. On code 0, "totalPage"
 * is stored and every entry of "datas" becomes a MyMessage added in order. Any other code leaves
 * the list empty and keeps "data" as text; the list is set as the object either way.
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

public class HomeThreeParser implements IParser{

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// A missing "code" reads as 0 through optInt and so takes the success path.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		if (resucltCode == 0) {
			JSONObject obj = object.optJSONObject("data");
			// A success without a "data" object is a bad reply, as unreadable JSON is: null.
			if (obj == null)
				return null;
			// The page total lands in object2.
			resultInfo.setObject2(obj.optInt("totalPage"));
			JSONArray mdata = obj.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					MyMessage msgInfo = new MyMessage();
					// Each entry becomes one MyMessage, so the list keeps the count and order of
					// "datas"; the issuer icon is the fixed host string followed by "avater".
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
					msgInfo.setmID(dataJsonObject.optInt("mid"));
					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					msgInfo.setmCountComment(dataJsonObject
							.optString("comments"));
					msgInfo.setmCountFav(dataJsonObject.optString("collections"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// Missing "fans" becomes "0" and missing "fee" becomes 0, while the other
					// strings default to empty.
					msgInfo.setFans(dataJsonObject.optString("fans","0"));
					msgInfo.setFee(dataJsonObject.optInt("fee",0));
					list.add(msgInfo);
				}
			}
		} else {
			// optString keeps "data" as its JSON text, or empty when absent.
			resultInfo.setmData(object.optString("data"));
		}
		resultInfo.setObject(list);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		// Remains null when parsing throws or a success reply has no "data".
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
