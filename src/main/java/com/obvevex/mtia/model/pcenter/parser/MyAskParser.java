/*
 * Turns a paged question response into a ResultInfo holding the code, the page count as object2
 * and a list of Question objects as object. Each question carries its own list of replies, which
 * reuse the Question type with reply fields filled in. The string overload parses the JSON and
 * delegates, logging and returning null on malformed input.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAskParser implements IParser {

	@Override
	public Object fromJson(JSONObject jsonObject) {

		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = jsonObject.optInt("code");
		resultInfo.setmCode(resucltCode);
		// The list is created up front and set at the end on every path, so a failed or empty
		// response still yields an empty list rather than null.
		List<Question> list = new ArrayList<Question>();
		if (resucltCode == 0) {
			JSONObject objData = jsonObject.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (objData == null) {
				objData = new JSONObject();
			}
			// A missing totalPage reads as 0. Example:
			// {"code":0,"data":{"totalPage":3,"datas":[q]}} gives object2 3 and a list of one
			// Question.
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					JSONObject questionObject = mdata.optJSONObject(i);
					Question question = new Question();
					question.setQuestion(questionObject.optString("question"));
					question.setqTime(questionObject.optString("time"));
					question.setReplyCount(questionObject.optString("replys"));
					question.setqAvatar("http://api.sample-finance.example"
							+ questionObject.optString("avatar"));
					question.setqUser(questionObject.optString("user"));
					question.setqID(questionObject.optString("qid"));
					// The question's "expert" value goes into rUser, the same field that each
					// reply fills from "user".
					question.setrUser(questionObject.optString("expert"));

					JSONArray replyArray = questionObject.optJSONArray("replys");
					// Each question gets a reply list even when "replys" is not an array, in which
					// case the list stays empty.
					List<Question> replyList = new ArrayList<Question>();
					if (replyArray != null) {
						for (int y = 0; y < replyArray.length(); y++) {
							JSONObject replyObject = replyArray.optJSONObject(y);
							// Each reply fills only the reply-side setters, leaving the question
							// fields of that Question unset.
							Question reply = new Question();
							reply.setReplys(replyObject.optString("reply"));
							reply.setrTime(replyObject.optString("time"));
							reply.setrAvatar("http://api.sample-finance.example"
									+ replyObject.optString("avatar"));
							reply.setrUser(replyObject.optString("user"));
							reply.setIdiograph(replyObject.optString("idiograph"));
							reply.setUserid(replyObject.optString("userid"));
							reply.setFan(replyObject.optString("fan"));
							reply.setFans(replyObject.optString("fans"));
							replyList.add(reply);
						}
					}
					question.setReplyList(replyList);
					list.add(question);
				}
			}
		} else {
			// On a nonzero code no page count is set and the raw "data" text is kept instead.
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
