/*
 * Turns a paged JSON response into a ResultInfo holding a list of Question objects, each with a
 * nested list of replies. Every data.datas element fills the question fields, and its "replys"
 * array is mapped into further Question instances that use only the reply setters. A non-zero code
 * skips this and stores data as text. fromJson(String) parses the text and delegates.
 */
package com.obvevex.mtia.model.goods.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAMainTwoParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt gives 0 for a missing code, so such responses take the success path.
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<Question> list = new ArrayList<Question>();
		if(resucltCode == 0){
			
			JSONObject objData = object.optJSONObject("data");
			// A missing totalPage is stored as 0.
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					
					JSONObject questionObj = mdata.optJSONObject(i);
					Question question = new Question();
					question.setQuestion(questionObj.optString("question"));
					question.setqTime(questionObj.optString("time"));
					// The same "replys" key is read twice: here as text for the reply count, and
					// below as an array of reply objects.
					question.setReplyCount(questionObj.optString("replys"));
					// The avatar path is appended to a fixed host prefix.
					question.setqAvatar("http://backend.example"+questionObj.optString("avatar"));
					question.setqUser(questionObj.optString("user"));
					question.setqID(questionObj.optString("qid"));
					JSONArray replyArray = questionObj.optJSONArray("replys");
					List<Question> replyList = new ArrayList<Question>();
					// If "replys" is not an array, the inner loop is skipped and the question gets
					// an empty reply list.
					if (replyArray != null) {
						for (int y = 0; y < replyArray.length(); y++) {
							JSONObject replyObj = replyArray.optJSONObject(y);
							// Replies reuse the Question type but fill only the reply-side fields,
							// leaving the question fields unset.
							Question reply = new Question();
							reply.setReplys(replyObj.optString("reply"));
							reply.setrTime(replyObj.optString("time"));
							reply.setrAvatar("http://backend.example"+replyObj.optString("avatar"));
							reply.setrUser(replyObj.optString("user"));
							replyList.add(reply);
						}
					}
					// Attached even when empty, so each question carries a non-null reply list.
					question.setReplyList(replyList);
					list.add(question);
				}
			}
		
		}else{
			resultInfo.setmData(object.optString("data"));
		}
		// Runs on both branches, so the result's list is empty for non-zero codes.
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
			// Parse failures are logged and produce a null result.
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return o;
	}

}
