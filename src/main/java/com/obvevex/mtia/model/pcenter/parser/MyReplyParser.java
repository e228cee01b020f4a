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

	/**
	 * Builds questions with their nested replies. Each reply is its own Question object that
	 * carries the reply fields and the question's qid. Every question gets a reply list, which is
	 * empty when "replys" is absent.
	 */
	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = obj.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<Question> list = new ArrayList<Question>();
		if (resucltCode == 0) {
			JSONObject objData = obj.optJSONObject("data");
			// A missing "data", or one that is not an object, reads as an empty page.
			if (objData == null) {
				objData = new JSONObject();
			}
			// totalPage is kept in object2 for paging. It is 0 when absent.
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					JSONObject obj2 = mdata.optJSONObject(i);
					Question question = new Question();
					question.setqTime(obj2.optString("time"));
					question.setqID(obj2.optString("qid"));
					question.setQuestion(obj2.optString("question"));
					// Question and reply avatars are both relative paths that are appended to the
					// host.
					question.setqAvatar("http://api.demo-service.example"
							+ obj2.optString("avatar"));
					question.setqUser(obj2.optString("user"));
					JSONArray replyArray = obj2.optJSONArray("replys");
					// The list is created even with no replies, so getReplyList never returns null
					// for parsed questions.
					List<Question> replyList = new ArrayList<Question>();
					if (replyArray != null) {
						for (int y = 0; y < replyArray.length(); y++) {
							JSONObject obj3 = replyArray.optJSONObject(y);
							Question question2 = new Question();
							question2.setReplys(obj3.optString("reply"));
							question2.setrTime(obj3.optString("time"));
							question2.setrAvatar("http://api.demo-service.example"
									+ obj3.optString("avatar"));
							question2.setrUser(obj3.optString("user"));
							question2.setqID(obj3.optString("qid"));
							replyList.add(question2);
						}
					}
					question.setReplyList(replyList);
					list.add(question);
				}
			}
		} else {
			// On failure, "data" is kept as the message, and the question list stays empty.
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
