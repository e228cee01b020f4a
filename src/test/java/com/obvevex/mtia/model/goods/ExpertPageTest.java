/*
 * Tests IAMainActivity, an expert's page reached through ExpertListsTest.openExpert, and
 * IADetailInfoActivity, the expert's profile. Page 0 lists the expert's messages and page 1 the
 * questions put to the expert, and each reloads on its broadcast. popup taps the header's more
 * icon and returns the popup window Robolectric recorded last, whose follow, buy and ask items the
 * tests tap. messageOf checks the target of a started intent and returns its "message" extra.
 */
package com.obvevex.mtia.model.goods;

import static com.obvevex.mtia.model.goods.ExpertListsTest.openExpert;
import static com.obvevex.mtia.model.goods.ExpertListsTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.ask.activities.AskOnlyActivity;
import com.obvevex.mtia.model.goods.activities.IADetailInfoActivity;
import com.obvevex.mtia.model.home.activities.BuyServiceActivity;
import com.obvevex.mtia.model.home.activities.HomeMessageDetailActivity;
import com.obvevex.mtia.model.home.activities.PictureDetailActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.renrezo.utils.IntentBundleKey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** An expert's page (opened from the experts tab's first page: 王老师, 李分析师, 张顾问) and profile. */
public class ExpertPageTest extends AppTestBase {

	static PopupWindow popup(Activity expert) {
		expert.findViewById(R.id.header_right_more).performClick();
		// Reads the latest popup from the application shadow, so it must be called right after the
		// click that shows it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static MyMessage messageOf(Intent intent, Class<?> target) {
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return (MyMessage) intent.getSerializableExtra("message");
	}

	@Test
	public void anExpertsPageShowsHisMessagesAndAnsweredQuestionsAndReloadsAfterADetailChange() throws Exception {
		Activity expert = openExpert(openTab(), 0);
		View root = expert.getWindow().getDecorView();
		assertEquals("专家主页", text(root, R.id.header_title));
		assertEquals("王老师", text(root, R.id.item_issuer));
		// No one follows this expert in the seed, so the fan count is zero.
		assertEquals("粉丝：0", text(root, R.id.item_issuerTime));
		assertEquals("专注A股十年", text(root, R.id.item_title));

		ListView messages = listOf(page(expert, 0), 2);
		View paid = row(messages, 0);
		assertEquals("三只个股深度分析", text(paid, R.id.item_title));
		// The paid message is listed first and labelled, while the free one hides the label.
		assertEquals("付费", text(paid, R.id.item_isPay));
		assertEquals(View.GONE, row(messages, 1).findViewById(R.id.item_isPay).getVisibility());
		ListView questions = listOf(page(expert, 1), 1);
		View answered = row(questions, 0);
		assertEquals("问：现在适合加仓吗？", text(answered, R.id.item_question));
		assertEquals("答：建议分批，控制仓位。",
				text(row((ListView) answered.findViewById(R.id.goods_listView), 0), R.id.item_question));

		clickRow(messages, 0);
		// Tapping the paid message starts the detail screen with message id 2.
		assertEquals(2, messageOf(shadowOf(expert).getNextStartedActivity(), HomeMessageDetailActivity.class).getmID());
		server.add("messages", new JSONObject().put("userid", 1).put("title", "午后点评").put("content", "缩量整理。")
				.put("fees", "0").put("createTime", "2024-05-09 13:00"));
		// The broadcast reloads page 0, so the message added for expert 1 shows first among three.
		expert.sendBroadcast(new Intent("REFLASH_IA_MAIN_1_BROADCAST"));
		assertEquals("午后点评", text(row(listOf(page(expert, 0), 3), 0), R.id.item_title));

		expert.findViewById(R.id.header_left_icon).performClick();
		assertTrue(expert.isFinishing());
	}

	@Test
	public void aRefreshedTabLaysOutBeforeItsReplyComes() throws Exception {
		Activity expert = openExpert(openTab(), 0);
		// Page 0 holds two messages and page 1 holds one answered question.
		refreshAndLayOut(expert, 0, 2);
		refreshAndLayOut(expert, 1, 1);
	}

	@Test
	public void theQuestionsPageShowsTheUsersOwnWaitingQuestionAndReloadsAfterAnAsk() throws Exception {
		login("13800000004", "123456");
		Activity expert = openExpert(openTab(), 1);
		ListView questions = listOf(page(expert, 1), 1);
		// The user's own unanswered question to expert 2 is listed with its reply area hidden.
		assertEquals(View.GONE, row(questions, 0).findViewById(R.id.goods_listView_layout).getVisibility());

		server.add("questions", new JSONObject().put("uid", 4).put("expert", 2).put("question", "可转债呢？")
				.put("time", "2024-05-09 10:00").put("replys", new JSONArray()));
		// ia_ask_broadcast reloads page 1, where the new question now leads two rows.
		expert.sendBroadcast(new Intent("ia_ask_broadcast"));
		assertEquals("问：可转债呢？", text(row(listOf(page(expert, 1), 2), 0), R.id.item_question));
	}

	@Test
	public void thePopupFollowsAndUnfollowsAndTheTabsFollowedPageKeepsUp() throws Exception {
		login("13800000004", "123456");
		Activity tab = openTab();
		// The tab's followed page is loaded empty first, so its row below shows that the follow
		// made from the expert's page reached it.
		listOf(page(tab, 1), 0);
		Activity expert = openExpert(tab, 0);

		PopupWindow pop = popup(expert);
		View label = pop.getContentView().findViewById(R.id.pop_attention);
		assertEquals("关注", ((TextView) label).getText().toString());
		label.performClick();
		idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// A follow from the popup dismisses it, and both pages of the tab then show the new state.
		assertFalse(pop.isShowing());
		assertEquals("王老师", text(row(listOf(page(tab, 1), 1), 0), R.id.item_issuer));
		assertEquals("取消关注", text(row(listOf(page(tab, 0), 3), 0), R.id.item_fav_text));

		// A freshly opened popup now offers to unfollow.
		pop = popup(expert);
		label = pop.getContentView().findViewById(R.id.pop_attention);
		assertEquals("取消关注", ((TextView) label).getText().toString());
		label.performClick();
		idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		listOf(page(tab, 1), 0);
	}

	@Test
	public void buyAskAndTheAvatarOpenTheirScreensAndTheProfileShowsTheExpert() throws Exception {
		login("13800000004", "123456");
		Activity expert = openExpert(openTab(), 0);
		PopupWindow pop = popup(expert);
		pop.getContentView().findViewById(R.id.pop_buy).performClick();
		// Buy dismisses the popup and starts BuyServiceActivity for expert 1, and ask starts
		// AskOnlyActivity for the same expert.
		assertFalse(pop.isShowing());
		assertEquals("1", messageOf(shadowOf(expert).getNextStartedActivity(), BuyServiceActivity.class).getmIssuerID());
		popup(expert).getContentView().findViewById(R.id.pop_ask).performClick();
		assertEquals("1", messageOf(shadowOf(expert).getNextStartedActivity(), AskOnlyActivity.class).getmIssuerID());

		// The avatar opens the profile, passing the expert's id under "id".
		expert.findViewById(R.id.item_icon).performClick();
		Intent intent = shadowOf(expert).getNextStartedActivity();
		assertEquals(IADetailInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));
		Activity info = Robolectric.buildActivity(IADetailInfoActivity.class, intent).setup().get();
		final View root = info.getWindow().getDecorView();
		// The profile fills in only after its request completes, so the test waits for the
		// nickname before checking the other fields.
		idleUntil(() -> "王老师".equals(text(root, R.id.account_nickname)));
		assertEquals("专家资料", text(root, R.id.header_title));
		assertEquals("专注A股十年", text(root, R.id.account_idiograph));
		// The phone number is shown masked, and the QQ field shows the not-filled text.
		assertEquals("139****0001", text(root, R.id.account_phone));
		assertEquals("未填写", text(root, R.id.account_qq));

		// The profile avatar opens the picture viewer with a one-item list under
		// IntentBundleKey.PRODUCT and flag false; true is the fallback, so a missing extra fails
		// the check.
		info.findViewById(R.id.account_head_img).performClick();
		Intent picture = shadowOf(info).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(Arrays.asList("http://api.example/avatar/1.png"),
				picture.getStringArrayListExtra(IntentBundleKey.PRODUCT));
		assertFalse(picture.getBooleanExtra("flag", true));
		info.findViewById(R.id.header_left_icon).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void aLoggedOutUserIsSentToLoginByTheAvatarFollowAndBuy() throws Exception {
		Activity expert = openExpert(openTab(), 0);
		expert.findViewById(R.id.item_icon).performClick();
		// Each tap is checked right away, because started consumes the intents in the order they
		// were started.
		assertEquals(LoginActivity.class.getName(), ExpertListsTest.started(expert));
		popup(expert).getContentView().findViewById(R.id.pop_attention).performClick();
		assertEquals(LoginActivity.class.getName(), ExpertListsTest.started(expert));
		PopupWindow pop = popup(expert);
		pop.getContentView().findViewById(R.id.pop_buy).performClick();
		assertEquals(LoginActivity.class.getName(), ExpertListsTest.started(expert));
		// Buy dismisses the popup even when it sends the user to login.
		assertFalse(pop.isShowing());
	}

	@Test
	public void theProfileOfAnUnknownUserShowsTheServersRefusal() throws Exception {
		login("13800000004", "123456");
		// The server has no user with id 99, so its refusal appears as a toast and the nickname
		// keeps its not-filled text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IADetailInfoActivity.class).putExtra("id", "99");
		Activity info = Robolectric.buildActivity(IADetailInfoActivity.class, intent).setup().get();
		idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未填写", text(info.getWindow().getDecorView(), R.id.account_nickname));
	}
}
