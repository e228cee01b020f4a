/*
 * Parses a paged JSON response into a ResultInfo whose list holds one MyMessage per data.datas
 * element, with content, time, title, counts of likes, comments and collections, issuer details,
 * fee and follow flags. The code picks the path: 0 fills the list and page count, and any other
 * value stores data as text. fromJson(String) parses and hands off to fromJson(JSONObject).
 */
package com.obvevex.mtia.model.goods.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAMainOneParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// A missing code reads as 0 and is handled as success.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		if(resucltCode == 0){
			
			JSONObject obj = object.optJSONObject("data");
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
					// The icon path is read from the key "avater" and prefixed with a fixed host;
					// a missing key leaves only the prefix.
					msgInfo.setmIssuerIcon("http://backend.example"+dataJsonObject.optString("avater"));
					msgInfo.setmIssuer(dataJsonObject.optString("user"));
					// The pay flag comes from "fees" as text, separate from the numeric "fee" read
					// below.
					msgInfo.setmIsPay(dataJsonObject.optString("fees"));
					// mid defaults to 0 when absent or not an integer.
					msgInfo.setmID(dataJsonObject.optInt("mid"));
					msgInfo.setmIsAttention(dataJsonObject.optString("fan"));
					msgInfo.setmCountComment(dataJsonObject.optString("comments"));
					msgInfo.setmCountFav(dataJsonObject.optString("collections"));
					msgInfo.setIdiograph(dataJsonObject.optString("idiograph"));
					// Defaults to "0" instead of "", so a missing fans count still reads as a
					// number.
					msgInfo.setFans(dataJsonObject.optString("fans" , "0"));
					// A missing fee becomes 0.
					msgInfo.setFee(dataJsonObject.optInt("fee" , 0));
					list.add(msgInfo);
				}
			}
		
		}else{
			resultInfo.setmData(object.optString("data"));
		}
		// Set on both branches, so the list is empty, not null, on a non-zero code.
		resultInfo.setObject(list);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			// Invalid JSON is only logged, and the method then returns null.
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return o;
	}

}
