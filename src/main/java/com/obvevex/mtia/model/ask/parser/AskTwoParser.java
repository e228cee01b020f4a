/*
 * Converts a JSON response into a ResultInfo carrying a list of Question entries, each with a
 * nested list of reply Questions built from its replys array. The string overload parses the text
 * and delegates, logging a JSONException and returning null. On code 0 the page count is stored in
 * object2 and data.datas is walked item by item. Otherwise the data string goes to mData, and both
 * branches set the list, empty on failure.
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
 * 推荐问答
 *
 */
public class AskTwoParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<Question> list = new ArrayList<Question>();
		if (resucltCode == 0) {
			// A missing or non-object "data" leaves objData null and the totalPage read throws.
			JSONObject objData = object.optJSONObject("data");
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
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
					
					JSONArray replyArray = questionObject.optJSONArray("replys");
					// Questions and replies share the Question type: questions fill the q-prefixed
					// fields, replies the r-prefixed ones plus replys.
					List<Question> replyList = new ArrayList<Question>();
					if (replyArray != null) {
						for (int y = 0; y < replyArray.length(); y++) {
							JSONObject replyObject = replyArray.optJSONObject(y);
							Question reply = new Question();
							reply.setReplys(replyObject.optString("reply"));
							reply.setrTime(replyObject.optString("time"));
							reply.setrAvatar("http://api.app.example"
									+ replyObject.optString("avatar"));
							reply.setrUser(replyObject.optString("user"));
							
							replyList.add(reply);

						}
						
					}				
					// The reply list is attached even when replys is absent, so every question
					// carries a list, possibly empty.
					question.setReplyList(replyList);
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
		// Invalid JSON text comes back as null, not as an empty ResultInfo, so callers must check
		// for it.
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
