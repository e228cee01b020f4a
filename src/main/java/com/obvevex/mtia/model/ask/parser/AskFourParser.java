/*
 * Turns a JSON response into a ResultInfo holding a list of Question entries, each with its own
 * list of replies. The string overload parses the text and hands the object to the JSONObject
 * overload; a parse error is logged and null is returned. On code 0 the page count goes to object2
 * and each item of data.datas becomes a Question. On any other code the raw data string goes to
 * mData and the list stays empty, and the list is set on the result in both branches.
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

// 我的关注
public class AskFourParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt yields 0 when code is absent or not numeric, so a response without a code takes
		// the success branch.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<Question> list = new ArrayList<Question>();
		if (resucltCode == 0) {
			JSONObject objData = object.optJSONObject("data");
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					JSONObject questionObject = mdata.optJSONObject(i);
					Question question = new Question();
					question.setQuestion(questionObject.optString("question"));
					question.setqTime(questionObject.optString("time"));
					// The avatar path from the item is appended to a fixed base URL to form the
					// full image address.
					question.setqAvatar("http://api.app.example"
							+ questionObject.optString("avatar"));
					question.setqUser(questionObject.optString("user"));
					question.setqID(questionObject.optString("qid"));
					question.setrUser(questionObject.optString("expert"));
					
					JSONArray replyArray = questionObject.optJSONArray("replys");
					// A fresh reply list is built for every question, so a question without a
					// replys array still gets an empty list rather than null.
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
