/*
 * Maps a JSON response to a ResultInfo whose object is a list of Question entries carrying time,
 * id, text, avatar URL and user, without replies. The string overload parses the text, logs any
 * JSONException and returns null in that case. A code of 0 stores the page count in object2 and
 * adds one Question per element of data.datas. Any other code stores the data string in mData and
 * leaves the list empty.
 */
package com.obvevex.mtia.model.ask.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答
 *
 */
public class AskThreeParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<Question> list = new ArrayList<Question>();
		if (resucltCode == 0) {
			JSONObject objData = object.optJSONObject("data");
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			// A missing datas array still counts as success, with the page count read and an empty
			// list.
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					JSONObject questionObject = mdata.optJSONObject(i);
					Question question = new Question();
					question.setqTime(questionObject.optString("time")); //提问时间
					question.setqID(questionObject.optString("qid"));//问题ID
					question.setQuestion(questionObject.optString("question"));//问题
					question.setqAvatar("http://api.app.example"//头像
							+ questionObject.optString("avatar"));
					question.setqUser(questionObject.optString("user"));//用户名
					list.add(question);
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
