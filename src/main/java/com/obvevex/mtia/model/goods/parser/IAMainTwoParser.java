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

/**
 * Parses a paged question list; each Question carries its own replies as a list of Question
 * objects.
 */
public class IAMainTwoParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		List<Question> list = new ArrayList<Question>();
		// Only code 0 reads the data object; any other code keeps data as a string in mData and
		// returns an empty list.
		if(resucltCode == 0){
			
			JSONObject objData = object.optJSONObject("data");
			// A success response without a "data" object makes objData null and this line throws.
			resultInfo.setObject2(objData.optInt("totalPage"));
			JSONArray mdata = objData.optJSONArray("datas");
			if (mdata != null) {
				for (int i = 0; i < mdata.length(); i++) {
					
					JSONObject obj = mdata.optJSONObject(i);
					Question question = new Question();
					question.setQuestion(obj.optString("question"));
					question.setqTime(obj.optString("time"));
					// "replys" is read here as a string and again below as an array; an array
					// value yields its JSON text here.
					question.setReplyCount(obj.optString("replys"));
					question.setqAvatar("http://backend.example"+obj.optString("avatar"));
					question.setqUser(obj.optString("user"));
					question.setqID(obj.optString("qid"));
					JSONArray replyArray = obj.optJSONArray("replys");
					List<Question> replyList = new ArrayList<Question>();
					// A missing or non-array replys gives an empty reply list, never null.
					if (replyArray != null) {
						for (int y = 0; y < replyArray.length(); y++) {
							JSONObject obj2 = replyArray.optJSONObject(y);
							Question question2 = new Question();
							question2.setReplys(obj2.optString("reply"));
							question2.setrTime(obj2.optString("time"));
							// Reply avatars are joined to the same fixed host as question avatars.
							question2.setrAvatar("http://backend.example"+obj2.optString("avatar"));
							question2.setrUser(obj2.optString("user"));
							replyList.add(question2);
						}
					}
					question.setReplyList(replyList);
					list.add(question);
				}
			}
		
		}else{
			resultInfo.setmData(object.optString("data"));
		}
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
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return o;
	}

}
