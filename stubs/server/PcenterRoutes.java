/*
 * Part of the stand-in backend (see BackendServer): the calls of the personal centre: account, profile and settings.
 * Profile fields live on the user record (nickname, mobile, mail, sex, qq, weibo, boke, idiograph, publicNum,
 * introduce, avatar); the red-dot counters spoints / questionsPoint / shittysPoint are user fields other calls
 * raise and /user/points clears. The home's counts read the paid "orders" of PayRoutes (services bought, sold),
 * "collections" and "comments" of HomeRoutes and "questions". Feedback is kept as {id, uid, content, createTime}
 * records of the kind "feedback".
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

final class PcenterRoutes {

	/** The profile fields /user/editInfo may set, by parameter name. */
	private static final String[] EDITABLE = { "nickname", "qq", "mail", "weibo", "boke", "idiograph", "publicNum", "sex" };

	private PcenterRoutes() {
	}

	static void add(BackendServer s) {
		// Sets a new password for the phone "name" with the code sent to it.
		s.routes.put("/user/forgotpwd", c -> {
			JSONObject u = s.userByName(c.param("name").trim());
			if (u == null) {
				throw new BackendServer.Refused(1, "该手机号未注册");
			}
			checkCode(s, c.param("name").trim(), c.param("code"));
			return setPassword(u, c.param("newpwd"));
		});
		s.routes.put("/user/modifypwd", c -> {
			JSONObject u = c.user();
			if (!u.optString("pwd").equals(c.param("oldpwd"))) {
				throw new BackendServer.Refused(1, "原密码错误");
			}
			return setPassword(u, c.param("newpwd"));
		});
		// Ends the caller's session; a caller whose session has already ended is logged out too.
		s.routes.put("/user/loginOut", c -> {
			if (c.viewer != null) {
				c.viewer.remove("token");
			}
			return BackendServer.ok("退出成功");
		});
		// Counts of the personal home, for a user (type 0) and an expert.
		s.routes.put("/user/detail", c -> {
			JSONObject u = c.user();
			String me = u.optString("id");
			int messages = 0;
			for (JSONObject m : s.list("messages")) {
				messages += m.optString("userid").equals(me) ? 1 : 0;
			}
			return BackendServer.ok(new JSONObject().put("avatar", u.optString("avatar"))
					.put("userName", u.optString("userName")).put("mobile", u.optString("mobile", u.optString("userName")))
					.put("services", paidOrders(s, "userid", me)).put("collections", count(s, "collections", "uid", me))
					.put("comments", count(s, "comments", "uid", me)).put("questions", count(s, "questions", "uid", me))
					.put("spoints", u.optInt("spoints")).put("questionsPoint", u.optInt("questionsPoint"))
					.put("messages", String.valueOf(messages)).put("replys", String.valueOf(s.replies(u)))
					.put("fans", String.valueOf(s.fans(u))).put("shittys", paidOrders(s, "target", me))
					.put("newfans", u.optInt("newfans")).put("introduce", u.optString("introduce", u.optString("idiograph")))
					.put("shittysPoint", u.optInt("shittysPoint")));
		});
		// The caller's profile, or the profile of the user "uid".
		s.routes.put("/user/info", c -> {
			JSONObject u = c.param("uid").isEmpty() ? c.user() : s.find("users", "id", c.param("uid"));
			if (u == null) {
				throw new BackendServer.Refused(1, "用户不存在");
			}
			return BackendServer.ok(new JSONObject().put("nickname", u.optString("nickname"))
					.put("mobile", u.optString("mobile", u.optString("userName"))).put("avater", u.optString("avatar"))
					.put("mail", u.optString("mail")).put("sex", u.optString("sex")).put("qq", u.optString("qq"))
					.put("weibo", u.optString("weibo")).put("boke", u.optString("boke"))
					.put("idiograph", u.optString("idiograph")).put("publicNum", u.optString("publicNum")));
		});
		// Sets the profile fields given (the app sends one at a time).
		s.routes.put("/user/editInfo", c -> {
			JSONObject u = c.user();
			if (c.params.containsKey("nickname") && c.param("nickname").trim().isEmpty()) {
				throw new BackendServer.Refused(1, "昵称不能为空");
			}
			if (c.params.containsKey("sex") && !c.param("sex").matches("[01]")) {
				throw new BackendServer.Refused(1, "性别不正确");
			}
			for (String key : EDITABLE) {
				if (c.params.containsKey(key)) {
					u.put(key, c.param(key).trim());
				}
			}
			return BackendServer.ok("修改成功");
		});
		// Binds the caller to the phone "mobile", which becomes the login name.
		s.routes.put("/user/editMobile", c -> {
			JSONObject u = c.user();
			String mobile = c.param("mobile").trim();
			checkCode(s, mobile, c.param("vercode"));
			JSONObject other = s.userByName(mobile);
			if (other != null && other != u) {
				throw new BackendServer.Refused(1, "该手机号已注册");
			}
			u.put("userName", mobile).put("mobile", mobile);
			return BackendServer.ok("修改成功");
		});
		s.routes.put("/user/userFeedback", c -> {
			String content = c.param("content").trim();
			if (content.isEmpty()) {
				throw new BackendServer.Refused(1, "反馈内容不能为空");
			}
			s.add("feedback", new JSONObject().put("uid", c.viewer == null ? "" : c.viewer.optString("id"))
					.put("content", content).put("createTime", BackendServer.now()));
			return BackendServer.ok("提交成功");
		});
	}

	private static void checkCode(BackendServer s, String phone, String code) {
		if (phone.isEmpty() || !code.trim().equals(s.smsCode(phone))) {
			throw new BackendServer.Refused(1, "验证码错误");
		}
	}

	private static JSONObject setPassword(JSONObject u, String pwd) throws JSONException {
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new BackendServer.Refused(1, "密码长度为6-16位");
		}
		u.put("pwd", pwd);
		return BackendServer.ok("密码修改成功");
	}

	/** Number of paid orders whose key ("userid" buyer, "target" expert) is the id, as text. */
	private static String paidOrders(BackendServer s, String key, String id) {
		int n = 0;
		for (JSONObject o : s.list("orders")) {
			n += "1".equals(o.optString("status")) && o.optString(key).equals(id) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	/** Number of records of a kind whose key holds the id, as text. */
	private static String count(BackendServer s, String kind, String key, String id) {
		int n = 0;
		for (JSONObject r : s.list(kind)) {
			n += r.optString(key).equals(id) ? 1 : 0;
		}
		return String.valueOf(n);
	}
}
