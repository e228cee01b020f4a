/*
 * Drives AskOnlyActivity the way an expert's page reaches it. askOnly lets
 * UIHelper.toAskOnlyActivity start it from a bare activity, takes the intent that call started and
 * builds the screen under test from that intent. Page 0 holds the question form and page 1 the
 * history with that one expert. The tests cover a successful ask, refusals that keep the screen
 * open, paging of the history, and a send interrupted by leaving the screen.
 */
package com.obvevex.mtia.model.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.ask.activities.AskOnlyActivity;
import com.obvevex.mtia.util.UIHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Asking one expert, as the expert's page opens it (seed: user 4 asked expert 1 once, answered). */
public class AskOnlyTest extends AppTestBase {

	static Activity openAskOnly(String expertId, String expertName) {
		return askOnly(expertId, expertName).get();
	}

	/**
	 * Returns the controller rather than the activity, so a caller can drive the lifecycle, as the
	 * last test does with pause and resume.
	 */
	static ActivityController<AskOnlyActivity> askOnly(String expertId, String expertName) {
		MyMessage expert = new MyMessage();
		expert.setmIssuerID(expertId);
		expert.setmIssuer(expertName);
		Activity expertPage = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.toAskOnlyActivity(expertPage, expert);
		// getNextStartedActivity hands back the intent the helper asked to start, so the screen
		// under test gets exactly the extras the helper packed.
		Intent intent = shadowOf(expertPage).getNextStartedActivity();
		return Robolectric.buildActivity(AskOnlyActivity.class, intent).setup();
	}

	@Test
	public void anAskerAsksOneExpertAfterSeeingTheirHistoryWithThem() throws Exception {
		login("13800000004", "123456");
		Activity a = openAskOnly("1", "王老师");
		assertEquals("提问", text(a.getWindow().getDecorView(), R.id.header_title));
		assertEquals("向王老师提问", text(page(a, 0), R.id.ask_one_askWho));
		ListView history = listOf(page(a, 1), 1);
		assertEquals("问：现在适合加仓吗？", text(row(history, 0), R.id.item_question));

		((EditText) page(a, 0).findViewById(R.id.suggest_et)).setText("下周还震荡吗？");
		page(a, 0).findViewById(R.id.ask_submit).performClick();
		// The reply to a submit arrives asynchronously, so the test waits for the success toast
		// before it checks that the screen closed itself.
		idleUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		// Reopening the screen loads the history again; it now holds two rows, with the new
		// question first.
		Activity again = openAskOnly("1", "王老师");
		assertEquals("问：下周还震荡吗？", text(row(listOf(page(again, 1), 2), 0), R.id.item_question));
	}

	@Test
	public void aRefusedOrEmptyQuestionKeepsTheScreenAndTheBackIconClosesIt() throws Exception {
		login("13800000004", "123456");
		Activity a = openAskOnly("1", "王老师");
		listOf(page(a, 1), 1);
		page(a, 0).findViewById(R.id.ask_submit).performClick();
		assertEquals("提问内容不能为空！", ShadowToast.getTextOfLatestToast());

		server.login("13800000004", "123456"); // logged in again elsewhere: this token is stale
		((EditText) page(a, 0).findViewById(R.id.suggest_et)).setText("还在吗？");
		page(a, 0).findViewById(R.id.ask_submit).performClick();
		idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused ask the form must stay usable: the screen is still open and the submit
		// button is enabled again.
		assertFalse(a.isFinishing());
		assertTrue(page(a, 0).findViewById(R.id.ask_submit).isEnabled());

		a.findViewById(R.id.header_left_icon).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theHistoryCanBeLaidOutWhileItRefreshesAndAFailedLoadMoreAsksForTheSamePage() throws Exception {
		for (int i = 0; i < 15; i++) {
			server.add("questions", new JSONObject().put("uid", 4).put("expert", 1).put("question", "问题" + i)
					.put("time", "2024-05-08 10:00").put("replys", new JSONArray()));
		}
		login("13800000004", "123456");
		Activity a = openAskOnly("1", "王老师");
		// Fifteen added questions plus the seeded one make sixteen, so the first page shows
		// fifteen and the load-more below must bring the sixteenth.
		refreshAndLayOut(a, 1, 15);
		AskTest.loadMoreAfterAFailure(server, a, 1, "/question/askList", 16);
	}

	@Test
	public void aQuestionSentJustBeforeLeavingCanBeSentAgainOnReturn() throws Exception {
		login("13800000004", "123456");
		ActivityController<AskOnlyActivity> c = askOnly("1", "王老师");
		listOf(page(c.get(), 1), 1);
		((EditText) page(c.get(), 0).findViewById(R.id.suggest_et)).setText("回来再问？");
		page(c.get(), 0).findViewById(R.id.ask_submit).performClick();
		// The screen leaves and returns while the submit reply is still pending; the wait passes
		// only once the submit button is enabled again.
		c.pause().stop().start().resume();
		idleUntil(() -> page(c.get(), 0).findViewById(R.id.ask_submit).isEnabled());
	}
}
