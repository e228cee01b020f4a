/*
 * Builds a ResultInfo holding one MessageDetail from a detail reply: the String overload parses
 * the text and hands it to the JSONObject overload, which records "code". On code 0, the "data"
 * object supplies the post's scalar fields, a list of image addresses and a list of comments. Each
 * comment is a Question with its own list of reply Questions. On any other code the MessageDetail
 * is left blank and "data" is kept as text.
 */
package com.obvevex.mtia.model.home.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.model.home.bean.MessageDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMessageDetailParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo resultInfo = new ResultInfo();
		int resucltCode = object.optInt("code");
		resultInfo.setmCode(resucltCode);
		MessageDetail msgDetail = new MessageDetail();
		if (resucltCode == 0) {
			JSONObject obj = object.optJSONObject("data");
			// A success without a "data" object is a bad reply, as unreadable JSON is: null.
			if (obj == null)
				return null;
			msgDetail.setContent(obj.optString("content"));
			msgDetail.setTitle(obj.optString("titile"));
			msgDetail.setCreateTime(obj.optString("createTime"));
			msgDetail.setFans(obj.optString("fans"));
			msgDetail.setUserid(obj.optString("userid"));
			// Relative paths in the reply become addresses by prepending the fixed host string, so
			// "/a.png" gives that string plus "/a.png", and a missing "avater" gives the host
			// string alone.
			msgDetail.setAvater("http://api.example" + obj.optString("avater"));
			msgDetail.setMid(obj.optString("mid"));
			msgDetail.setCollection(obj.optString("collection"));
			msgDetail.setType(obj.optString("type"));
			msgDetail.setComment(obj.optString("comment"));
			msgDetail.setLike(obj.optString("like"));
			msgDetail.setUser(obj.optString("user"));
			msgDetail.setStatus(obj.optString("status"));
			msgDetail.setSummary(obj.optString("summary"));
			JSONArray imgArray = obj.optJSONArray("imgs");
			// The image and comment lists are always set, empty when the array is absent, so
			// callers get an empty list rather than null.
			List<String> imgList = new ArrayList<String>();
			if (imgArray != null) {
				for (int i = 0; i < imgArray.length(); i++) {
					// An entry that getString rejects prints a stack trace and is dropped, so the
					// list can be shorter than "imgs": three entries with one rejected give two
					// addresses.
					try {
						imgList.add("http://api.example"
								+ imgArray.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			msgDetail.setImgList(imgList);
			JSONArray commentArray = obj.optJSONArray("comments");
			List<Question> commentList = new ArrayList<Question>();
			if (commentArray != null) {
				for (int i = 0; i < commentArray.length(); i++) {
					JSONObject commentObj = commentArray.optJSONObject(i);
					Question question = new Question();
					question.setQuestion(commentObj.optString("content"));
					question.setqTime(commentObj.optString("createTime"));
					question.setReplyCount(commentObj.optString("replys"));
					question.setqAvatar("http://api.example"
							+ commentObj.optString("avatar"));
					question.setqUser(commentObj.optString("user"));
					question.setqID(commentObj.optString("cid"));
					// Replies nest one level under each comment and reuse Question, filling its
					// r-prefixed fields, while the comment itself fills the q-prefixed ones.
					JSONArray replyArray = commentObj.optJSONArray("reply");
					List<Question> replyList = new ArrayList<Question>();
					if (replyArray != null) {
						for (int j = 0; j < replyArray.length(); j++) {
							JSONObject replyObj = replyArray.optJSONObject(j);
							Question reply = new Question();
							reply.setReplys(replyObj.optString("content"));
							reply.setrTime(replyObj.optString("createTime"));
							reply.setrAvatar("http://api.example"
									+ replyObj.optString("avatar"));
							reply.setrUser(replyObj.optString("user"));
							replyList.add(reply);
						}
					}
					question.setReplyList(replyList);
					commentList.add(question);
				}
			}
			msgDetail.setCommentList(commentList);
		} else {
			// optString stores the JSON text of "data" whatever its type, or an empty string when
			// the key is missing.
			resultInfo.setmData(object.optString("data"));
		}
		resultInfo.setObject(msgDetail);
		return resultInfo;
	}

	@Override
	public Object fromJson(String json) {
		// Stays null on unparsable text or on a success reply without "data".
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
