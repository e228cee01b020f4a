/*
 * Builds one page of the user's questions, each with its replies, from a JSON reply. Each entry of
 * "datas" becomes a Question. Its "replys" array becomes a nested list of Question objects filled
 * through the reply setters. The code and the page count in object2 go on the ResultInfo as in the
 * other list parsers. Text that cannot be parsed is logged and gives null.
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

/**
 * 我的提问解析
 * 
 * */
public class MyReplyParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt makes a missing "code" equal to 0, which is treated as success.
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<Question> list = new ArrayList<Question>();
		if (resucltCode == 0) {
			JSONObject objData = obj.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (objData == null) {
				objData = new JSONObject();
			}
			// When "totalPage" is absent the page count is 0.
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					JSONObject questionObject = mdata.optJSONObject(i);
					Question question = new Question();
					// Questions carry their time under "time", not the "createTime" key the
					// message parsers read.
					question.setqTime(questionObject.optString("time"));
					question.setqID(questionObject.optString("qid"));
					question.setQuestion(questionObject.optString("question"));
					question.setqAvatar("http://api.demo-service.example"
							+ questionObject.optString("avatar"));
					question.setqUser(questionObject.optString("user"));
					// A missing or non-array "replys" still gives the question an empty reply
					// list, never null.
					JSONArray replyArray = questionObject.optJSONArray("replys");
					List<Question> replyList = new ArrayList<Question>();
					if (replyArray != null) {
						for (int y = 0; y < replyArray.length(); y++) {
							JSONObject replyObject = replyArray.optJSONObject(y);
							// Each reply reuses the Question type, filling only the reply text,
							// the reply time, the avatar, the user and its own "qid".
							Question reply = new Question();
							reply.setReplys(replyObject.optString("reply"));
							reply.setrTime(replyObject.optString("time"));
							reply.setrAvatar("http://api.demo-service.example"
									+ replyObject.optString("avatar"));
							reply.setrUser(replyObject.optString("user"));
							reply.setqID(replyObject.optString("qid"));
							replyList.add(reply);
						}
					}
					question.setReplyList(replyList);
					list.add(question);
				}
			}
		} else {
			// For a nonzero code, the "data" text goes to mData and the returned list is empty.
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
