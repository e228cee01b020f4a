/*
 * Part of the stand-in backend (see BackendServer): the calls of message detail, comments, likes, favourites, replies and search.
 * Records: "comments" {id (cid), mid, uid, content, createTime, reply: [{uid, content, createTime}]},
 * "likes" / "collections" / "reads" {id, mid, uid}. An expert's paid messages open to the viewers
 * who have bought the expert's service (the paid "orders" of PayRoutes).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class HomeRoutes {

	private HomeRoutes() {
	}

	static void add(BackendServer s) {
		// One message for the caller: paid content the caller has not bought shows only its summary.
		s.routes.put("/message/detail", c -> {
			JSONObject m = message(s, c.param("mid"));
			JSONObject issuer = s.user(m.optString("userid"));
			boolean locked = locked(s, c.viewer, m);
			JSONArray imgs = m.optJSONArray("imgs"), comments = new JSONArray();
			for (JSONObject k : locked ? new ArrayList<JSONObject>() : byMessage(s, "comments", m)) {
				JSONObject author = s.user(k.optString("uid"));
				JSONArray stored = k.optJSONArray("reply"), replies = new JSONArray();
				for (int i = 0; stored != null && i < stored.length(); i++) {
					JSONObject r = stored.getJSONObject(i), by = s.user(r.optString("uid"));
					replies.put(new JSONObject().put("content", r.optString("content"))
							.put("createTime", r.optString("createTime")).put("avatar", by.optString("avatar"))
							.put("user", by.optString("nickname")));
				}
				comments.put(new JSONObject().put("cid", k.optString("id")).put("content", k.optString("content"))
						.put("createTime", k.optString("createTime")).put("replys", String.valueOf(replies.length()))
						.put("avatar", author.optString("avatar")).put("user", author.optString("nickname"))
						.put("reply", replies));
			}
			return BackendServer.ok(new JSONObject().put("mid", m.optString("mid")).put("userid", m.optString("userid"))
					.put("titile", m.optString("title")).put("summary", m.optString("summary"))
					.put("content", locked ? "" : m.optString("content")).put("createTime", m.optString("createTime"))
					.put("type", m.optString("fees", "0")).put("status", locked ? "1" : "0")
					.put("user", issuer.optString("nickname")).put("avater", issuer.optString("avatar"))
					.put("fans", String.valueOf(s.fans(issuer))).put("comment", m.optString("comments", "0"))
					.put("like", mark(s, "likes", c.viewer, m) != null ? "1" : "0")
					.put("collection", mark(s, "collections", c.viewer, m) != null ? "1" : "0")
					.put("imgs", locked || imgs == null ? new JSONArray() : imgs).put("comments", comments));
		});
		// Marks the message read for the caller (the lists then answer unread 1).
		s.routes.put("/user/unread", c -> {
			JSONObject m = message(s, c.param("mid"));
			if (mark(s, "reads", c.user(), m) == null) {
				s.add("reads", new JSONObject().put("mid", m.optString("mid")).put("uid", c.user().optString("id")));
			}
			return BackendServer.ok("1");
		});
		s.routes.put("/message/comment", c -> {
			JSONObject m = message(s, c.param("mid"));
			String content = c.param("content").trim();
			if (content.isEmpty()) {
				throw new BackendServer.Refused(1, "评论内容不能为空");
			}
			if (locked(s, c.user(), m)) {
				throw new BackendServer.Refused(1, "购买服务后才能评论");
			}
			s.add("comments", new JSONObject().put("mid", m.optString("mid")).put("uid", c.user().optString("id"))
					.put("content", content).put("createTime", BackendServer.now()).put("reply", new JSONArray()));
			m.put("comments", m.optInt("comments") + 1);
			return BackendServer.ok("评论成功");
		});
		s.routes.put("/message/like", c -> toggle(s, "likes", c, message(s, c.param("mid"))));
		s.routes.put("/message/collection", c -> toggle(s, "collections", c, message(s, c.param("mid"))));
		// The issuer of the commented message answers the comment "cid".
		s.routes.put("/message/reply", c -> {
			JSONObject k = s.find("comments", "id", c.param("cid"));
			if (k == null) {
				throw new BackendServer.Refused(1, "评论不存在");
			}
			String me = c.user().optString("id"), content = c.param("content").trim();
			if (!me.equals(message(s, k.optString("mid")).optString("userid"))) {
				throw new BackendServer.Refused(1, "只有发布者可以回复");
			}
			if (content.isEmpty()) {
				throw new BackendServer.Refused(1, "回复内容不能为空");
			}
			k.getJSONArray("reply").put(new JSONObject().put("uid", me).put("content", content)
					.put("createTime", BackendServer.now()));
			return BackendServer.ok("回复成功");
		});
		// type 1: messages, 2: experts, 0: news whose text holds "content".
		s.routes.put("/search/list", c -> {
			String text = c.param("content").trim(), type = c.param("type");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if ("1".equals(type)) {
				for (JSONObject m : s.newestFirst("messages", "mid")) {
					JSONObject row = s.messageRow(m, c.viewer);
					if (holds(text, row.optString("title"), row.optString("content"))) {
						rows.add(row);
					}
				}
			} else if ("2".equals(type)) {
				for (JSONObject u : s.experts()) {
					if (holds(text, u.optString("nickname"), u.optString("idiograph"))) {
						rows.add(s.expertRow(u, c.viewer));
					}
				}
			} else if ("0".equals(type)) {
				for (JSONObject n : s.newestFirst("news", "nid")) {
					if (holds(text, n.optString("title"), n.optString("content"))) {
						rows.add(new JSONObject().put("nid", n.optInt("nid")).put("title", n.optString("title"))
								.put("summry", n.optString("summry")).put("thumb", n.optString("thumb"))
								.put("createTime", n.optString("createTime")).put("type", n.optString("type")));
					}
				}
			} else {
				throw new BackendServer.Refused(1, "搜索类型错误");
			}
			return BackendServer.page(c, rows);
		});
	}

	/** Whether the viewer's service from the expert is running. */
	static boolean bought(BackendServer s, JSONObject viewer, String expert) {
		return viewer != null && PayRoutes.paidUntil(s, viewer, s.user(expert)) != null;
	}

	/** Paid content that is neither the viewer's own nor bought by the viewer. */
	static boolean locked(BackendServer s, JSONObject viewer, JSONObject m) {
		String issuer = m.optString("userid");
		return !"0".equals(m.optString("fees", "0")) && !bought(s, viewer, issuer)
				&& (viewer == null || !viewer.optString("id").equals(issuer));
	}

	/** The viewer's record of a kind (likes, collections, reads) for the message, or null. */
	static JSONObject mark(BackendServer s, String kind, JSONObject viewer, JSONObject m) {
		for (JSONObject r : byMessage(s, kind, m)) {
			if (viewer != null && r.optString("uid").equals(viewer.optString("id"))) {
				return r;
			}
		}
		return null;
	}

	/** Adds the caller's like or favourite, or takes it back, and keeps the message's count. */
	private static JSONObject toggle(BackendServer s, String kind, BackendServer.Call c, JSONObject m)
			throws JSONException {
		JSONObject r = mark(s, kind, c.user(), m);
		if (r != null) {
			s.list(kind).remove(r);
		} else {
			s.add(kind, new JSONObject().put("mid", m.optString("mid")).put("uid", c.user().optString("id")));
		}
		m.put(kind, Math.max(0, m.optInt(kind) + (r != null ? -1 : 1)));
		return BackendServer.ok(r != null ? "0" : "1");
	}

	private static List<JSONObject> byMessage(BackendServer s, String kind, JSONObject m) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : s.list(kind)) {
			if (r.optString("mid").equals(m.optString("mid"))) {
				rows.add(r);
			}
		}
		return rows;
	}

	private static JSONObject message(BackendServer s, String mid) {
		JSONObject m = s.find("messages", "mid", mid);
		if (m == null) {
			throw new BackendServer.Refused(1, "师训不存在");
		}
		return m;
	}

	private static boolean holds(String text, String... fields) {
		for (String f : fields) {
			if (f.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
