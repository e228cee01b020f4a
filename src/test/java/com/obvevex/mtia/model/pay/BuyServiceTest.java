/*
 * Exercises BuyServiceActivity as the message detail opens it: a MyMessage whose issuer id picks
 * the expert. The tests tap the quantity, payment-method and buy controls, then check screen text,
 * stored orders, toasts and the pay-success broadcast. PayTask.setAnswer chooses the pay result.
 * PAID is the paid answer, and the @After clears it so every test starts without one. open clears
 * toasts and waits for either a toast or the issuer name, which covers both a refusal and a loaded
 * expert. Orders are read back from the server's "orders" records, where payment "0" is the Alipay
 * choice and "1" is WeChat.
 */
package com.obvevex.mtia.model.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.home.activities.BuyServiceActivity;
import com.obvevex.mtia.model.home.parser.BuyServiceParser;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Buying months of an expert's service (seed: expert 1 "王老师" at 30 元/月, user 13800000004). */
public class BuyServiceTest extends AppTestBase {

	/**
	 * The result string that the buy screen treats as a completed Alipay payment.
	 */
	private static final String PAID = "resultStatus={9000};memo={};result={}";

	@After
	public void unpaid() {
		// With a null answer the payment counts as unpaid, which
		// whilePaymentAnswersUnpaidTheOrderStaysUnpaid relies on.
		PayTask.setAnswer(null);
	}

	/** The buy screen as the message detail opens it: the message's issuer, after /message/pay answered. */
	private Activity open(String issuerId) throws Exception {
		// Cleared so the wait below cannot succeed on a toast left by an earlier step.
		ShadowToast.reset();
		MyMessage message = new MyMessage();
		message.setmIssuerID(issuerId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyServiceActivity.class)
				.putExtra("message", message);
		Activity activity = Robolectric.buildActivity(BuyServiceActivity.class, intent).setup().get();
		// Either outcome ends the wait. Tests that expect a refusal read the toast, and the others
		// read the filled views.
		idleUntil(() -> ShadowToast.getLatestToast() != null || !text(activity, R.id.item_issuer).isEmpty());
		return activity;
	}

	private List<JSONObject> orders() {
		return server.records("orders");
	}

	private static boolean paySuccessBroadcast() {
		// Scans every broadcast sent so far in the test, so a broadcast from any earlier purchase
		// in the same test also counts.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void paidAlipayOrderExtendsTheServiceAndTellsTheOtherScreens() throws Exception {
		login("13800000004", "123456");
		PayTask.setAnswer(PAID);
		Activity buy = open("1");
		assertEquals("王老师", text(buy, R.id.item_issuer));
		assertEquals("专家定价：30元/月", text(buy, R.id.buy_price));
		assertEquals("起始时间：" + Utils.dateToString(new java.util.Date(), "yyyy-MM-dd"), text(buy, R.id.buy_startime));

		// One tap on add raises the months from 1 to 2, so the price becomes 2 × 30 = 60.00.
		click(buy, R.id.imgbtn_product_add);
		assertEquals("2", text(buy, R.id.txt_product_num));
		assertEquals("确认支付60.00元", text(buy, R.id.btn_buy));
		click(buy, R.id.btn_buy);
		idleUntil(buy::isFinishing);

		assertTrue(paySuccessBroadcast());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, orders().size());
		JSONObject order = orders().get(0);
		// Joined into one string: user 4, expert 1, 2 months, 60.00, Alipay (payment 0), paid
		// (status 1).
		assertEquals("4/1/2/60.00/0/1", order.getString("userid") + "/" + order.getString("target") + "/"
				+ order.getString("times") + "/" + order.getString("price") + "/" + order.getString("payment")
				+ "/" + order.getString("status"));

		// The next purchase starts where the paid service ends.
		Calendar end = Calendar.getInstance();
		// The paid 2 months move the next start to today plus 2 months. The default 1 month then
		// sets the end one month later.
		end.add(Calendar.MONTH, 2);
		Activity again = open("1");
		assertEquals("起始时间：" + Utils.dateToString(end.getTime(), "yyyy-MM-dd"), text(again, R.id.buy_startime));
		end.add(Calendar.MONTH, 1);
		assertEquals("结束时间：" + Utils.dateToString(end.getTime(), "yyyy-MM-dd"), text(again, R.id.buy_endtime));
	}

	@Test
	public void whilePaymentAnswersUnpaidTheOrderStaysUnpaid() throws Exception {
		login("13800000004", "123456");
		Activity buy = open("1");
		// No answer was set, so the payment fails. The order is stored unpaid, no success
		// broadcast is sent, and the screen stays open.
		click(buy, R.id.btn_buy);
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", orders().get(0).getString("status"));
		assertEquals("0", orders().get(0).getString("payment"));
		assertFalse(buy.isFinishing());
		assertFalse(paySuccessBroadcast());
		// Nothing bought: the next purchase still starts today.
		assertEquals(text(buy, R.id.buy_startime), text(open("1"), R.id.buy_startime));
	}

	@Test
	public void weChatOrderIsStoredAndStaysUnpaid() throws Exception {
		login("13800000004", "123456");
		// Expert 3's single default month stores a price of 50.00.
		Activity buy = open("3");
		click(buy, R.id.buy_weixin_layout);
		// Tapping the WeChat row swaps that option's background to the pressed check-box drawable.
		assertEquals(R.drawable.checkbox_pressed,
				shadowOf(buy.findViewById(R.id.buy_weixin).getBackground()).getCreatedFromResId());
		click(buy, R.id.btn_buy);
		// The WeChat order: the prepay dialog closes and no pay request reaches WeChat.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		// payment "1" marks the WeChat choice, and status "0" shows the order stayed unpaid.
		assertEquals("1/0/50.00", orders().get(0).getString("payment") + "/" + orders().get(0).getString("status")
				+ "/" + orders().get(0).getString("price"));
		assertFalse(buy.isFinishing());
		assertFalse(paySuccessBroadcast());
	}

	@Test
	public void loggedOutBuyerIsSentToLoginAndRefusalsAreShown() throws Exception {
		Activity buy = open("1");
		// Without a login, buy opens LoginActivity instead of ordering.
		click(buy, R.id.btn_buy);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

		// Issuer 99 matches no expert, so the server's refusal is shown as a toast.
		open("99");
		assertEquals("专家不存在", ShadowToast.getTextOfLatestToast());

		login("13800000004", "123456");
		buy = open("1");
		server.login("13800000004", "123456"); // logged in elsewhere: the app's token is stale
		PayTask.setAnswer(PAID);
		click(buy, R.id.btn_buy);
		// A stale token gets the re-login toast and no order is stored, even though PAID was set.
		idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(orders().isEmpty());
		assertFalse(buy.isFinishing());
	}

	@Test
	public void aSuccessWithoutDataIsABadReply() {
		// A success code with no data object is parsed to null rather than to an empty result.
		assertNull(new BuyServiceParser().fromJson("{\"code\":0}"));
	}
}
