/*
 * Part of the stand-in backend (see BackendServer): the calls of the personal centre's lists (services, favourites, comments, asks, publications, replies, fans, score, addresses, orders).
 * Read here: the paid "orders" of PayRoutes (a bought service), "collections" and "comments" of HomeRoutes,
 * "questions" of AskRoutes. Kept here: a message's "status" ("0" published, "1" not published), the
 * caller's "addresses" {id, uid, name, phone, address, zip, path, isDefault}, the area tree "areas"
 * {id, name, parent} and the shop orders "shopOrders" {id, uid, store_name, order_state ("0" cancelled,
 * "10" unpaid, "20" paid, "30" done), order_price, total_num, order_goods} of seed-lists.json.
 * The member_* calls and the order list are read by Gson: {code, message, data}.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PcenterListRoutes {

	private PcenterListRoutes() {
	}

	static void add(BackendServer s) {
		// The caller's bought services: type 1 running, type 0 expired.
		s.routes.put("/user/myServices", c -> {
			String me = c.user().optString("id"), now = BackendServer.now();
			boolean running = "1".equals(c.param("type"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : paidOrders(s, "userid", me)) {
				String end = o.optString("expireTime");
				if (running == end.compareTo(now) > 0) {
					JSONObject expert = s.user(o.optString("target"));
					JSONObject row = s.expertRow(expert, c.viewer);
					rows.add(row.put("id", o.optString("id")).put("status", running ? "1" : "0")
							.put("times", o.optString("times")).put("start", date(start(o))).put("end", date(end))
							.put("days", String.valueOf(running ? daysUntil(end) : 0)));
				}
			}
			return BackendServer.page(c, rows);
		});
		s.routes.put("/user/myCollections", c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : newestFirst(s, "collections", "uid", c.user().optString("id"))) {
				JSONObject m = s.find("messages", "mid", r.optString("mid"));
				if (m != null) {
					rows.add(s.messageRow(m, c.viewer));
				}
			}
			return BackendServer.page(c, rows);
		});
		s.routes.put("/user/myComments", c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject k : newestFirst(s, "comments", "uid", c.user().optString("id"))) {
				JSONObject m = s.find("messages", "mid", k.optString("mid"));
				if (m != null) {
					rows.add(s.messageRow(m, c.viewer).put("comment", k.optString("content")).put("cid", k.optInt("id")));
				}
			}
			return BackendServer.page(c, rows);
		});
		s.routes.put("/message/delcomment", c -> {
			JSONObject k = s.find("comments", "id", c.param("id"));
			if (k == null || !k.optString("uid").equals(c.user().optString("id"))) {
				throw new BackendServer.Refused(1, "评论不存在");
			}
			s.list("comments").remove(k);
			JSONObject m = s.find("messages", "mid", k.optString("mid"));
			if (m != null) {
				m.put("comments", Math.max(0, m.optInt("comments") - 1));
			}
			return BackendServer.ok("删除成功");
		});
		// The caller's questions with the experts' answers.
		s.routes.put("/user/askList", c -> {
			String me = c.user().optString("id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject q : s.newestFirst("questions", "qid")) {
				if (q.optString("uid").equals(me)) {
					JSONObject row = s.questionRow(q), expert = s.user(q.optString("expert"));
					JSONArray replys = row.getJSONArray("replys");
					for (int i = 0; i < replys.length(); i++) {
						replys.getJSONObject(i).put("userid", expert.optString("id"))
								.put("idiograph", expert.optString("idiograph"))
								.put("fans", String.valueOf(s.fans(expert)))
								.put("fan", s.follows(c.viewer, expert.optString("id")) ? "1" : "0");
					}
					rows.add(row);
				}
			}
			return BackendServer.page(c, rows);
		});
		// The questions the calling expert has answered, each answer with the question's qid.
		s.routes.put("/user/replys", c -> {
			String me = c.user().optString("id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject q : s.newestFirst("questions", "qid")) {
				JSONArray stored = q.optJSONArray("replys");
				if (q.optString("expert").equals(me) && stored != null && stored.length() > 0) {
					JSONObject row = s.questionRow(q);
					JSONArray replys = row.getJSONArray("replys");
					for (int i = 0; i < replys.length(); i++) {
						replys.getJSONObject(i).put("qid", q.optString("qid"));
					}
					rows.add(row);
				}
			}
			return BackendServer.page(c, rows);
		});
		// The asker deletes the question; the expert it was put to takes back the answers.
		s.routes.put("/question/delask", c -> {
			String me = c.user().optString("id");
			JSONObject q = s.find("questions", "qid", c.param("id"));
			if (q != null && q.optString("uid").equals(me)) {
				s.list("questions").remove(q);
			} else if (q != null && q.optString("expert").equals(me)) {
				q.put("replys", new JSONArray());
			} else {
				throw new BackendServer.Refused(1, "问题不存在");
			}
			return BackendServer.ok("删除成功");
		});
		// Clears a red-dot counter of the caller: 1 score, 3 services, 6 asks.
		s.routes.put("/user/points", c -> {
			String[] keys = { "", "shittysPoint", "", "spoints", "", "", "questionsPoint" };
			int type = c.intParam("type", 0);
			if (type < 0 || type >= keys.length || keys[type].isEmpty()) {
				throw new BackendServer.Refused(1, "类型错误");
			}
			c.user().put(keys[type], 0);
			return BackendServer.ok("0");
		});
		// The calling expert's messages of a status.
		s.routes.put("/message/myMessage", c -> {
			String me = c.user().optString("id"), status = "1".equals(c.param("status")) ? "1" : "0";
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : s.newestFirst("messages", "mid")) {
				if (m.optString("userid").equals(me) && m.optString("status", "0").equals(status)) {
					rows.add(s.messageRow(m, c.viewer));
				}
			}
			return BackendServer.page(c, rows);
		});
		s.routes.put("/message/delMsg", c -> {
			s.list("messages").remove(own(s, c));
			return BackendServer.ok("删除成功");
		});
		// Publishes a new message, or saves the caller's message "mid".
		s.routes.put("/message/add", c -> {
			JSONObject me = c.user();
			if (!"1".equals(me.optString("type"))) {
				throw new BackendServer.Refused(1, "只有专家可以发布");
			}
			if (c.param("title").trim().isEmpty() || c.param("content").trim().isEmpty()) {
				throw new BackendServer.Refused(1, "标题和内容不能为空");
			}
			JSONObject m = c.param("mid").isEmpty() ? s.add("messages", new JSONObject().put("userid", me.optInt("id"))
					.put("createTime", BackendServer.now()).put("status", "0")) : own(s, c);
			m.put("title", c.param("title").trim()).put("summary", c.param("summary").trim())
					.put("content", c.param("content").trim()).put("fees", "1".equals(c.param("fees")) ? "1" : "0");
			return BackendServer.ok(String.valueOf(m.optInt("mid")));
		});
		// type 0: the calling expert's followers; type 1: the users who bought the expert's service.
		s.routes.put("/user/fans", c -> {
			String me = c.user().optString("id");
			Map<String, List<JSONObject>> bought = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject o : paidOrders(s, "target", me)) {
				bought.computeIfAbsent(o.optString("userid"), k -> new ArrayList<JSONObject>()).add(o);
			}
			List<String> ids = new ArrayList<String>(bought.keySet());
			if (!"1".equals(c.param("type"))) {
				ids.clear();
				for (JSONObject u : s.list("users")) {
					if (s.follows(u, me)) {
						ids.add(u.optString("id"));
					}
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (String id : ids) {
				JSONObject u = s.user(id);
				List<JSONObject> orders = bought.containsKey(id) ? bought.get(id) : new ArrayList<JSONObject>();
				rows.add(new JSONObject().put("userid", id).put("nickname", u.optString("nickname"))
						.put("avatar", u.optString("avatar")).put("buys", String.valueOf(orders.size()))
						.put("total", sum(orders).toPlainString())
						.put("createTime", orders.isEmpty() ? "" : orders.get(0).optString("createTime")));
			}
			return BackendServer.page(c, rows);
		});
		// The calling expert stops the user "fid" (or "target") following.
		s.routes.put("/attention/removeFans", c -> {
			String fan = c.param("fid").isEmpty() ? c.param("target") : c.param("fid");
			if (!s.follows.remove(fan + ">" + c.user().optString("id"))) {
				throw new BackendServer.Refused(1, "该用户不是您的粉丝");
			}
			return BackendServer.ok("删除成功");
		});
		// The calling expert's sales of the month "time" (yyyy-MM): their sum, the buyers whose
		// first purchase it is, and the sales.
		s.routes.put("/user/charge", c -> {
			String me = c.user().optString("id"), month = c.param("time");
			List<JSONObject> rows = new ArrayList<JSONObject>(), sold = new ArrayList<JSONObject>();
			List<String> earlier = new ArrayList<String>(), news = new ArrayList<String>();
			for (JSONObject o : paidOrders(s, "target", me)) {
				String buyer = o.optString("userid"), time = o.optString("createTime");
				if (time.startsWith(month + "-")) {
					sold.add(o);
					JSONObject u = s.user(buyer);
					rows.add(new JSONObject().put("id", o.optInt("id")).put("userid", buyer)
							.put("avatar", u.optString("avatar")).put("user", u.optString("nickname"))
							.put("createTime", time).put("price", o.optString("price")));
					if (!earlier.contains(buyer) && !news.contains(buyer)) {
						news.add(buyer);
					}
				} else if (time.compareTo(month) < 0) {
					earlier.add(buyer);
				}
			}
			news.removeAll(earlier);
			return BackendServer.ok(new JSONObject().put("month", sum(sold).toPlainString())
					.put("news", String.valueOf(news.size()))
					.put("dtos", BackendServer.page(c, rows).getJSONObject("data")));
		});

		// ---- addresses and shop orders (?act=member_*) ----

		s.routes.put("?act=member_centre&op=getCity", c -> BackendServer.ok(areas(s, "0", "0")));
		s.routes.put("?act=member_centre&op=getAddress", gson(c -> {
			JSONArray rows = new JSONArray();
			for (JSONObject a : addresses(s, c)) {
				rows.put(new JSONObject().put("id", a.optString("id")).put("name", a.optString("name"))
						.put("phone", a.optString("phone")).put("address", a.optString("address"))
						.put("zip", a.optString("zip")).put("isDefault", a.optString("isDefault"))
						.put("path", a.optString("path")).put("region", region(s, a.optString("path"))));
			}
			return gsonOk(rows);
		}));
		s.routes.put("?act=member_centre&op=addAddress", c -> {
			save(s, c, new JSONObject().put("uid", c.user().optString("id")));
			return BackendServer.ok("添加成功");
		});
		s.routes.put("?act=member_centre&op=modifyAddress", c -> {
			save(s, c, address(s, c));
			return BackendServer.ok("修改成功");
		});
		s.routes.put("?act=member_centre&op=delAddress", c -> {
			s.list("addresses").remove(address(s, c));
			keepOneDefault(s, c, null);
			return BackendServer.ok("删除成功");
		});
		s.routes.put("?act=member_order&op=order_list", gson(c -> {
			JSONArray rows = new JSONArray();
			for (JSONObject o : newestFirst(s, "shopOrders", "uid", c.user().optString("id"))) {
				rows.put(new JSONObject(o.toString()).put("order_id", o.optString("id")));
			}
			return gsonOk(rows);
		}));
		s.routes.put("?act=member_order&op=order_cancel", gson(c -> shopOrder(s, c, "10", "0")));
		s.routes.put("?act=member_order&op=order_refund", gson(c -> shopOrder(s, c, "20", "0")));
		s.routes.put("?act=member_order&op=delete_recycle", gson(c -> shopOrder(s, c, "0", null)));
	}

	// ---- bought services ----

	/** The paid orders whose key ("userid" buyer, "target" expert) is the id, newest first. */
	private static List<JSONObject> paidOrders(BackendServer s, String key, String id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : s.newestFirst("orders", "id")) {
			if ("1".equals(o.optString("status")) && o.optString(key).equals(id)) {
				list.add(o);
			}
		}
		return list;
	}

	/** The start of an order's service: its end less its months. */
	private static String start(JSONObject o) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(o.optString("expireTime")));
		cal.add(Calendar.MONTH, -o.optInt("times"));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
	}

	private static long daysUntil(String end) {
		return Math.max(0, (parse(end).getTime() - System.currentTimeMillis() + 86399999L) / 86400000L);
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	private static String date(String time) {
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	private static BigDecimal sum(List<JSONObject> orders) {
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (JSONObject o : orders) {
			total = total.add(new BigDecimal(o.optString("price", "0")));
		}
		return total;
	}

	// ---- records of the caller ----

	/** The records of a kind whose key holds the id, newest (highest "id") first. */
	private static List<JSONObject> newestFirst(BackendServer s, String kind, String key, String id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : s.newestFirst(kind, "id")) {
			if (r.optString(key).equals(id)) {
				list.add(r);
			}
		}
		return list;
	}

	/** The caller's message "mid". */
	private static JSONObject own(BackendServer s, BackendServer.Call c) {
		JSONObject m = s.find("messages", "mid", c.param("mid"));
		if (m == null || !m.optString("userid").equals(c.user().optString("id"))) {
			throw new BackendServer.Refused(1, "师训不存在");
		}
		return m;
	}

	// ---- addresses ----

	/** The caller's addresses, the default one first. */
	private static List<JSONObject> addresses(BackendServer s, BackendServer.Call c) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : s.list("addresses")) {
			if (a.optString("uid").equals(c.user().optString("id"))) {
				list.add("1".equals(a.optString("isDefault")) ? 0 : list.size(), a);
			}
		}
		return list;
	}

	private static JSONObject address(BackendServer s, BackendServer.Call c) {
		for (JSONObject a : addresses(s, c)) {
			if (a.optString("id").equals(c.param("address_id"))) {
				return a;
			}
		}
		throw new BackendServer.Refused(1, "地址不存在");
	}

	/** Sets an address (a new one is stored) from the call's fields; "region" is the path of a county. */
	private static void save(BackendServer s, BackendServer.Call c, JSONObject a) throws JSONException {
		if (c.param("name").trim().isEmpty() || c.param("phone").trim().isEmpty()
				|| c.param("address").trim().isEmpty()) {
			throw new BackendServer.Refused(1, "收件人、电话和地址不能为空");
		}
		String[] path = c.param("region").split(",");
		boolean valid = path.length == 4 && "0".equals(path[0]);
		for (int i = 1; valid && i < path.length; i++) {
			JSONObject area = s.find("areas", "id", path[i]);
			valid = area != null && area.optString("parent").equals(path[i - 1]);
		}
		if (!valid) {
			throw new BackendServer.Refused(1, "所在地区有误");
		}
		boolean isDefault = "1".equals(c.param("default"));
		if (isDefault) {
			for (JSONObject other : addresses(s, c)) {
				other.put("isDefault", "0");
			}
		}
		a.put("name", c.param("name").trim()).put("phone", c.param("phone").trim())
				.put("address", c.param("address").trim()).put("zip", c.param("zip").trim())
				.put("path", c.param("region")).put("isDefault", isDefault ? "1" : "0");
		if (!s.list("addresses").contains(a)) {
			s.add("addresses", a);
		}
		keepOneDefault(s, c, a);
	}

	/** Makes the caller's oldest address other than the given one the default when none is. */
	private static void keepOneDefault(BackendServer s, BackendServer.Call c, JSONObject not) throws JSONException {
		List<JSONObject> mine = addresses(s, c);
		if (!mine.isEmpty() && !"1".equals(mine.get(0).optString("isDefault"))) {
			mine.get(mine.get(0) == not && mine.size() > 1 ? 1 : 0).put("isDefault", "1");
		}
	}

	private static String name(BackendServer s, String id) {
		JSONObject area = s.find("areas", "id", id);
		return area == null ? "" : area.optString("name");
	}

	/** The names along a path such as "0,1,11,111", the root ("0") as an empty name: ",广东省,深圳市,南山区". */
	private static String region(BackendServer s, String path) {
		StringBuilder text = new StringBuilder();
		String[] ids = path.split(",");
		for (int i = 1; i < ids.length; i++) {
			text.append(',').append(name(s, ids[i]));
		}
		return text.toString();
	}

	/** The areas under the parent, each with its path and its own sub_area. */
	private static JSONArray areas(BackendServer s, String parent, String parentPath) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject area : s.list("areas")) {
			if (area.optString("parent").equals(parent)) {
				String path = parentPath + "," + area.optString("id");
				JSONObject row = new JSONObject().put("id", area.optInt("id")).put("name", area.optString("name"))
						.put("parent", area.optInt("parent")).put("path", path);
				JSONArray sub = areas(s, area.optString("id"), path);
				list.put(sub.length() > 0 ? row.put("sub_area", sub) : row);
			}
		}
		return list;
	}

	// ---- shop orders ----

	/** Moves the caller's shop order "order_id" from one state to the next (null: deletes it). */
	private static JSONObject shopOrder(BackendServer s, BackendServer.Call c, String from, String to)
			throws JSONException {
		JSONObject o = s.find("shopOrders", "id", c.param("order_id"));
		if (o == null || !o.optString("uid").equals(c.user().optString("id"))) {
			throw new BackendServer.Refused(1, "订单不存在");
		}
		if (!from.equals(o.optString("order_state"))) {
			throw new BackendServer.Refused(1, "订单状态已改变");
		}
		if (to == null) {
			s.list("shopOrders").remove(o);
		} else {
			o.put("order_state", to);
		}
		return gsonOk(new JSONObject());
	}

	private static JSONObject gsonOk(Object data) throws JSONException {
		return new JSONObject().put("code", 0).put("message", "").put("data", data);
	}

	/** A call read by Gson: a refusal answers its text as "message" and no data. */
	private static BackendServer.Route gson(BackendServer.Route route) {
		return c -> {
			try {
				return route.answer(c);
			} catch (BackendServer.Refused r) {
				return new JSONObject().put("code", r.code).put("message", r.getMessage());
			}
		};
	}
}
