/*
 * Converts a paged news-list JSON reply into a ResultInfo whose object is a MyMessage list, for
 * NewsTwoFragment, which treats object2 as the last page number. With code 0 it stores
 * data.totalPage in object2 and maps each datas entry from its createTime, title, nid, thumb, type
 * and summry fields. With any other code it keeps the data string in mData and returns an empty
 * list. The string overload returns null if the text is not valid JSON.
 */
package com.obvevex.mtia.model.msg.parser;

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
 * 资讯列表解析
 * 
 */
public class NewsListParser2 implements IParser {
	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt gives 0 for a missing code, so such a reply counts as a success.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<MyMessage> list = new ArrayList<MyMessage>();
		if (resucltCode == 0) {
			JSONObject data = object.optJSONObject("data");
			resultInfo.setObject2(data.optInt("totalPage"));
			JSONArray mdata = data.optJSONArray("datas");
			if (mdata != null) {
				// Entries keep the server's order; missing string keys become empty strings and a
				// missing nid becomes 0.
				for (int i = 0; i < mdata.length(); i++) {
					MyMessage msgInfo = new MyMessage();
					JSONObject dataJsonObject = mdata.optJSONObject(i);
					msgInfo.setmTime(dataJsonObject.optString("createTime"));
					msgInfo.setmTitle(dataJsonObject.optString("title"));
					msgInfo.setmID(dataJsonObject.optInt("nid"));
					msgInfo.setmIssuerIcon(dataJsonObject.optString("thumb"));
					msgInfo.setmIssuer(dataJsonObject.optString("type"));
					msgInfo.setmContent(dataJsonObject.optString("summry"));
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
