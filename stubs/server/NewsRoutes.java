/*
 * Part of the stand-in backend (see BackendServer): the calls of news and the user's messages.
 * The user's messages ("mymessages": to = user id, flag 0 private / 1 system, from, title, body,
 * time) answer in the Gson shape {"code", "message", "data"} their parsers read, and name the
 * user by the "token" parameter they carry.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class NewsRoutes {

	private NewsRoutes() {
	}

	static void add(BackendServer s) {
		s.routes.put("/news/detail", c -> {
			String nid = c.param("nid").isEmpty() ? c.param("id") : c.param("nid");
			JSONObject n = s.find("news", "nid", nid);
			if (n == null) {
				throw new BackendServer.Refused(1, "资讯不存在");
			}
			return BackendServer.ok(new JSONObject().put("nid", n.optInt("nid")).put("title", n.optString("title"))
					.put("content", n.optString("content")).put("createTime", n.optString("createTime"))
					.put("user", n.optString("user")));
		});
		// The caller's messages of one flag, newest first.
		s.routes.put("?act=member_message&op=index", c -> {
			JSONObject u = owner(s, c);
			if (u == null) {
				return refused(c);
			}
			JSONArray rows = new JSONArray();
			for (JSONObject m : s.newestFirst("mymessages", "id")) {
				if (mine(m, u) && m.optString("flag").equals(c.param("flag"))) {
					rows.put(new JSONObject().put("message_id", m.optString("id"))
							.put("message_title", m.optString("title")).put("message_body", m.optString("body")));
				}
			}
			return answer(0, "", rows);
		});
		// Deletes the caller's messages named by the comma-joined "message_id".
		s.routes.put("?act=member_message&op=dropbatchmsg", c -> {
			JSONObject u = owner(s, c);
			if (u == null) {
				return refused(c);
			}
			List<String> ids = Arrays.asList(c.param("message_id").split(","));
			List<JSONObject> gone = new ArrayList<JSONObject>();
			for (JSONObject m : s.list("mymessages")) {
				if (mine(m, u) && ids.contains(m.optString("id"))) {
					gone.add(m);
				}
			}
			if (gone.isEmpty()) {
				return answer(1, "消息不存在", null);
			}
			s.list("mymessages").removeAll(gone);
			return answer(0, "删除成功", null);
		});
		s.routes.put("?act=member_message&op=showmsgbatch", c -> {
			JSONObject u = owner(s, c);
			if (u == null) {
				return refused(c);
			}
			JSONObject m = s.find("mymessages", "id", c.param("message_id"));
			if (m == null || !mine(m, u)) {
				return answer(1, "消息不存在", null);
			}
			return answer(0, "", new JSONObject().put("message_title", m.optString("title"))
					.put("message_body", m.optString("body")).put("from_member_name", m.optString("from"))
					.put("message_time", m.optString("time")));
		});
	}

	/** The user whose token the call carries, or null. */
	private static JSONObject owner(BackendServer s, BackendServer.Call c) {
		String token = c.param("token");
		return token.isEmpty() ? null : s.find("users", "token", token);
	}

	private static JSONObject refused(BackendServer.Call c) throws JSONException {
		return answer(2, c.param("token").isEmpty() ? "请先登录" : "登录已失效，请重新登录", null);
	}

	private static boolean mine(JSONObject m, JSONObject u) {
		return m.optString("to").equals(u.optString("id"));
	}

	private static JSONObject answer(int code, String message, Object data) throws JSONException {
		JSONObject a = new JSONObject().put("code", code).put("message", message);
		return data == null ? a : a.put("data", data);
	}
}
