/*
 * Part of the stand-in backend (see BackendServer): the calls of orders and payment.
 * An expert's service is bought by the month. Each order is stored as kind "orders":
 * {id, orderNum, userid (buyer), target (expert), times (months), price (yuan, "0.00"), payment
 * ("0" Alipay, "1" WeChat), status ("0" not paid, "1" paid), createTime, expireTime
 * ("yyyy-MM-dd HH:mm:ss")}. An order is created unpaid and becomes paid only when the payment
 * service notifies this server (/common/alipay); a viewer has bought an expert's service while
 * one of its paid orders has not expired.
 */
package server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class PayRoutes {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private PayRoutes() {
	}

	static void add(BackendServer s) {
		// The expert "render" with the monthly price, and the end of the caller's service from
		// this expert ("" when there is none running).
		s.routes.put("/message/pay", c -> {
			JSONObject expert = expert(s, c.param("render"));
			Date end = c.viewer == null ? null : paidUntil(s, c.viewer, expert);
			return BackendServer.ok(new JSONObject().put("user", expert.optString("nickname"))
					.put("userid", expert.optString("id")).put("avatar", expert.optString("avatar"))
					.put("fans", String.valueOf(s.fans(expert))).put("idiograph", expert.optString("idiograph"))
					.put("price", expert.optString("price", "0"))
					.put("expireTime", end == null ? "" : format(end)));
		});
		// A new unpaid order for "times" months of the expert "render"'s service; the price is
		// the expert's, the service runs on from the end of the one running now.
		s.routes.put("/message/firm", c -> {
			JSONObject buyer = c.user();
			JSONObject expert = expert(s, c.param("render"));
			int times = c.intParam("times", 0);
			if (times < 1) {
				throw new BackendServer.Refused(1, "购买月数有误");
			}
			String price = new BigDecimal(expert.optString("price", "0")).multiply(BigDecimal.valueOf(times))
					.setScale(2, RoundingMode.HALF_UP).toPlainString();
			String now = BackendServer.now();
			JSONObject order = s.add("orders", new JSONObject().put("userid", buyer.optString("id"))
					.put("target", expert.optString("id")).put("times", String.valueOf(times)).put("price", price)
					.put("payment", "1".equals(c.param("type")) ? "1" : "0").put("status", "0")
					.put("createTime", now).put("expireTime", format(endOf(s, buyer, expert, times))));
			order.put("orderNum", now.replaceAll("\\D", "") + order.optInt("id"));
			JSONObject data = new JSONObject();
			for (String key : new String[] { "id", "expireTime", "createTime", "price", "payment", "status", "times",
					"userid", "target", "orderNum" }) {
				data.put(key, order.optString(key));
			}
			return BackendServer.ok(data);
		});
		// Alipay's notice that an order was paid: the order becomes paid when the sum is its price,
		// its service running from the end of the one running at that time.
		s.routes.put("/common/alipay", c -> {
			JSONObject order = s.find("orders", "orderNum", c.param("out_trade_no"));
			String status = c.param("trade_status");
			if (order == null || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) {
				throw new BackendServer.Refused(1, "fail");
			}
			if ("0".equals(order.optString("status"))) {
				if (new BigDecimal(order.optString("price")).compareTo(amount(c.param("total_fee"))) != 0) {
					throw new BackendServer.Refused(1, "fail");
				}
				JSONObject buyer = s.user(order.optString("userid")), expert = s.user(order.optString("target"));
				order.put("expireTime", format(endOf(s, buyer, expert, order.optInt("times"))));
				order.put("status", "1");
				// the red dots of the buyer's services and of the expert's earnings (cleared by /user/points)
				buyer.put("spoints", buyer.optInt("spoints") + 1);
				expert.put("shittysPoint", expert.optInt("shittysPoint") + 1);
			}
			return BackendServer.ok("success");
		});
	}

	private static JSONObject expert(BackendServer s, String id) {
		JSONObject u = s.find("users", "id", id);
		if (u == null || !"1".equals(u.optString("type"))) {
			throw new BackendServer.Refused(1, "专家不存在");
		}
		return u;
	}

	/** The latest end of the buyer's paid, unexpired orders of the expert's service, or null. */
	static Date paidUntil(BackendServer s, JSONObject buyer, JSONObject expert) {
		Date end = null, now = new Date();
		for (JSONObject o : s.list("orders")) {
			Date e = parse(o.optString("expireTime"));
			if ("1".equals(o.optString("status")) && o.optString("userid").equals(buyer.optString("id"))
					&& o.optString("target").equals(expert.optString("id")) && e != null && e.after(now)
					&& (end == null || e.after(end))) {
				end = e;
			}
		}
		return end;
	}

	/** The end of "times" months of service bought now: from the running service's end, else from now. */
	private static Date endOf(BackendServer s, JSONObject buyer, JSONObject expert, int times) {
		Date start = paidUntil(s, buyer, expert);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start == null ? new Date() : start);
		calendar.add(Calendar.MONTH, times);
		return calendar.getTime();
	}

	private static BigDecimal amount(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.valueOf(-1);
		}
	}

	private static String format(Date date) {
		return new SimpleDateFormat(TIME).format(date);
	}

	private static Date parse(String text) {
		try {
			return new SimpleDateFormat(TIME).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
