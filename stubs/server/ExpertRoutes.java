/*
 * Part of the stand-in backend (see BackendServer): the calls of experts' pages: an expert's
 * messages and the questions put to an expert (a user's profile, /user/info, is in PcenterRoutes).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ExpertRoutes {

	private ExpertRoutes() {
	}

	static void add(BackendServer s) {
		// The messages of the expert "uid", newest first.
		s.routes.put("/attention/messages", c -> {
			String uid = expert(s, c.param("uid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : s.newestFirst("messages", "mid")) {
				if (uid.equals(m.optString("userid"))) {
					rows.add(s.messageRow(m, c.viewer));
				}
			}
			return BackendServer.page(c, rows);
		});
		// The questions put to the expert "sender": those answered, and the caller's own ones
		// still waiting. The app's "type" (0 for users, 1 for experts) changes nothing here.
		s.routes.put("/attention/replys", c -> {
			String sender = expert(s, c.param("sender"));
			String me = c.viewer == null ? "" : c.viewer.optString("id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject q : s.newestFirst("questions", "qid")) {
				JSONArray replys = q.optJSONArray("replys");
				if (sender.equals(q.optString("expert"))
						&& (replys != null && replys.length() > 0 || me.equals(q.optString("uid")))) {
					rows.add(s.questionRow(q));
				}
			}
			return BackendServer.page(c, rows);
		});
	}

	/** The id of a stored expert; refused when there is none of that id. */
	private static String expert(BackendServer s, String id) {
		JSONObject u = s.find("users", "id", id);
		if (u == null || !"1".equals(u.optString("type"))) {
			throw new BackendServer.Refused(1, "专家不存在");
		}
		return u.optString("id");
	}
}
