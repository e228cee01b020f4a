/*
 * Part of the stand-in backend (see BackendServer): the calls of questions and answers.
 * A question is stored once per addressed expert: {qid, uid (asker), expert, question, time,
 * replys: [{reply, time}]}; /question/askList and /question/recoment are in BackendServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AskRoutes {

	private AskRoutes() {
	}

	static void add(BackendServer s) {
		// Asks the experts "sender" (comma-joined ids) the question "content", one record each.
		s.routes.put("/question/ask", c -> {
			JSONObject me = c.user();
			String content = c.param("content");
			if (content.trim().isEmpty()) {
				throw new BackendServer.Refused(1, "提问内容不能为空");
			}
			List<JSONObject> experts = new ArrayList<JSONObject>();
			for (String id : c.param("sender").split(",")) {
				JSONObject expert = s.find("users", "id", id.trim());
				if (expert == null || !"1".equals(expert.optString("type"))) {
					throw new BackendServer.Refused(1, "专家不存在");
				}
				experts.add(expert);
			}
			for (JSONObject expert : experts) {
				s.add("questions", new JSONObject().put("uid", me.opt("id")).put("expert", expert.opt("id"))
						.put("question", content).put("time", BackendServer.now()).put("replys", new JSONArray()));
			}
			return BackendServer.ok("提问成功");
		});
		// The questions addressed to the calling expert that have no answer yet.
		s.routes.put("/question/replys", c -> {
			String me = c.user().optString("id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject q : s.newestFirst("questions", "qid")) {
				JSONArray replys = q.optJSONArray("replys");
				if (q.optString("expert").equals(me) && (replys == null || replys.length() == 0)) {
					rows.add(s.questionRow(q));
				}
			}
			return BackendServer.page(c, rows);
		});
		// The calling expert answers the question "qid" with "content".
		s.routes.put("/question/reply", c -> {
			String me = c.user().optString("id");
			JSONObject q = s.find("questions", "qid", c.param("qid"));
			if (q == null || !q.optString("expert").equals(me)) {
				throw new BackendServer.Refused(1, "问题不存在");
			}
			if (c.param("content").trim().isEmpty()) {
				throw new BackendServer.Refused(1, "回答内容不能为空");
			}
			JSONArray replys = q.optJSONArray("replys");
			if (replys == null) {
				replys = new JSONArray();
				q.put("replys", replys);
			}
			replys.put(new JSONObject().put("reply", c.param("content")).put("time", BackendServer.now()));
			// the red dot of the asker's questions (cleared by /user/points)
			JSONObject asker = s.user(q.optString("uid"));
			asker.put("questionsPoint", asker.optInt("questionsPoint") + 1);
			return BackendServer.ok("回答成功");
		});
	}
}
