/*
 * Covers AskHomeActivity for askers and for experts. An asker picks up to three experts on page 0,
 * types the question in a dialog opened from the field, and sees the question in the list on page
 * 1. An expert sees waiting questions on page 0 and answered ones on page 1. The static helpers
 * here, including pullDown and loadMoreAfterAFailure, are also used by AskOnlyTest. The tests
 * check login and selection rules, the three-expert limit, paging by fifteen, pull-to-refresh,
 * failed loads, two screens open at once, recreation, and leaving mid-request.
 */
package com.obvevex.mtia.model.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.model.ask.activities.AskHomeActivity;
import com.obvevex.mtia.model.home.activities.MySearchActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.util.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The question tab (seed: user 4 asked expert 1, answered, and expert 2, not answered; experts 1 and 2 recommended). */
public class AskTest extends AppTestBase {

	/**
	 * Waits until the expert list on page 0 has an adapter with exactly count entries, so callers
	 * can tap rows only after the load has finished.
	 */
	static AdapterView<?> experts(Activity a, int count) throws Exception {
		final AdapterView<?> experts = (AdapterView<?>) page(a, 0).findViewById(R.id.home_list);
		idleUntil(() -> experts.getAdapter() != null && experts.getAdapter().getCount() == count);
		return experts;
	}

	static void pick(AdapterView<?> experts, int i) {
		// Uses i as both the position and the id and takes the i-th child view, so row i must
		// currently be laid out as a child.
		experts.performItemClick(experts.getChildAt(i), i, i);
	}

	static Activity openAskHome() {
		return Robolectric.buildActivity(AskHomeActivity.class).setup().get();
	}

	/** Closes the dialog by the given button and runs its dismiss listener. */
	static void close(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog typeInDialog(String text) {
		// Reads the dialog shown most recently, so it must be called right after the click that
		// opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.suggest_et)).setText(text);
		return dialog;
	}

	@Test
	public void anAskerAsksTwoChosenExpertsAndSeesTheQuestionsInMyQuestions() throws Exception {
		login("13800000004", "123456");
		Activity a = openAskHome();
		assertEquals("提问", text(a.getWindow().getDecorView(), R.id.header_title));
		AdapterView<?> experts = experts(a, 2);
		ListView mine = listOf(page(a, 1), 2);
		assertEquals("问【李分析师】：债券基金怎么选？", text(row(mine, 0), R.id.item_question));

		// Picking rows 0 and 1 selects two experts, and the heading then names both of them.
		pick(experts, 0);
		pick(experts, 1);
		assertEquals("向王老师、李分析师提问", text(page(a, 0), R.id.ask_one_askWho));
		page(a, 0).findViewById(R.id.suggest_et).performClick();
		typeInDialog("黄金还能买吗？").findViewById(R.id.pop_yes).performClick();

		idleUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful ask the pager moves to page 1, where the asker's questions are
		// listed.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		// One question is added per chosen expert, so the list grows from two rows to four with
		// the new questions first.
		mine = listOf(page(a, 1), 4);
		assertEquals("问【李分析师】：黄金还能买吗？", text(row(mine, 0), R.id.item_question));
		assertEquals("问【王老师】：黄金还能买吗？", text(row(mine, 1), R.id.item_question));
		// Row 3 is the seeded answered question, whose nested reply list is visible.
		View answered = row(mine, 3);
		assertEquals(View.VISIBLE, answered.findViewById(R.id.goods_listView_layout).getVisibility());
		assertEquals("答：建议分批，控制仓位。",
				text(row((ListView) answered.findViewById(R.id.goods_listView), 0), R.id.item_question));
	}

	/** The dialog's text comes back into the field when it closes, and the submit button sends what the field shows. */
	@Test
	public void theSubmitButtonSendsTheTextTheFieldShows() throws Exception {
		login("13800000004", "123456");
		Activity a = openAskHome();
		pick(experts(a, 2), 1);
		View field = page(a, 0).findViewById(R.id.suggest_et);
		field.performClick();
		close(typeInDialog("第一版问题"), R.id.pop_cancel);
		assertEquals("第一版问题", ((TextView) field).getText().toString());

		field.performClick();
		// Reopening the dialog starts from the text the field currently holds.
		assertEquals("第一版问题", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.suggest_et)).getText().toString());
		// Clearing the dialog text and cancelling does not empty the field: the submit below still
		// sends the earlier text.
		close(typeInDialog(""), R.id.pop_cancel);
		page(a, 0).findViewById(R.id.ask_submit).performClick();

		idleUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only one expert was picked, so a single row is added to the two seeded ones.
		assertEquals("问【李分析师】：第一版问题", text(row(listOf(page(a, 1), 3), 0), R.id.item_question));
	}

	/** Each screen's tabs answer to their own screen, and a screen the system builds again still works. */
	@Test
	public void twoQuestionScreensKeepTheirOwnTabsAndARebuiltOneStillWorks() throws Exception {
		login("13800000004", "123456");
		ActivityController<AskHomeActivity> first = Robolectric.buildActivity(AskHomeActivity.class).setup();
		Activity a = first.get();
		// A second screen open at the same time must not follow the first screen's switch to page
		// 1.
		Activity b = openAskHome();
		pick(experts(a, 2), 0);
		page(a, 0).findViewById(R.id.suggest_et).performClick();
		typeInDialog("开两个页面呢？").findViewById(R.id.pop_yes).performClick();
		idleUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(0, ((ViewPager) b.findViewById(R.id.viewpager)).getCurrentItem());

		// recreate destroys and rebuilds the activity. The assertion then reads the last child of
		// the rebuilt content view, whose list must show the new question first among three rows.
		first.recreate();
		ViewGroup content = (ViewGroup) first.get().findViewById(android.R.id.content);
		View shown = content.getChildAt(content.getChildCount() - 1);
		assertEquals("问【王老师】：开两个页面呢？", text(row(listOf(shown, 3), 0), R.id.item_question));
	}

	/** Sending a question and pulling the list, then leaving before the replies: both work again on return. */
	@Test
	public void aScreenLeftWhileWaitingCanBeUsedAgainOnReturn() throws Exception {
		login("13800000004", "123456");
		ActivityController<AskHomeActivity> c = Robolectric.buildActivity(AskHomeActivity.class).setup();
		Activity a = c.get();
		AdapterView<?> experts = experts(a, 2);
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
		ListView mine = listOf(page(a, 1), 2);
		pick(experts, 0);
		page(a, 0).findViewById(R.id.suggest_et).performClick();
		typeInDialog("回来还能再问吗？").findViewById(R.id.pop_yes).performClick();
		// The ask and the pull are both still waiting for replies when the screen is paused and
		// stopped just after.
		pullDown(mine);
		c.pause().stop().start().resume();

		View submit = page(a, 0).findViewById(R.id.ask_submit);
		// On return the submit button must become enabled again, and a second pull must load three
		// rows, so neither lost request leaves the screen stuck.
		idleUntil(() -> submit.isEnabled());
		pullDown(mine);
		listOf(page(a, 1), 3);
	}

	@Test
	public void askingNeedsALoginAChosenExpertAndText() throws Exception {
		Activity out = openAskHome();
		experts(out, 2);
		// When logged out, a submit opens the login screen even though no expert is chosen and no
		// text is typed.
		page(out, 0).findViewById(R.id.ask_submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		login("13800000004", "123456");
		Activity a = openAskHome();
		AdapterView<?> experts = experts(a, 2);
		View submit = page(a, 0).findViewById(R.id.ask_submit);
		submit.performClick();
		// When logged in, the checks run in order: an expert must be chosen first, then the text
		// must not be empty.
		assertEquals("请先选择提问的专家！", ShadowToast.getTextOfLatestToast());
		pick(experts, 0);
		submit.performClick();
		assertEquals("提问内容不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void atMostThreeExpertsCanBeChosenAndAChosenOneIsDropped() throws Exception {
		for (int i = 5; i <= 6; i++) {
			// Adds users 5 and 6 as recommended experts, so four experts can be chosen from.
			server.add("users", new JSONObject().put("id", i).put("userName", "1390000000" + i).put("pwd", "123456")
					.put("type", "1").put("nickname", "专家" + i).put("recommend", "1"));
		}
		login("13800000004", "123456");
		Activity a = openAskHome();
		AdapterView<?> experts = experts(a, 4);
		for (int i = 0; i < 4; i++) {
			pick(experts, i);
		}
		// The fourth pick is refused with a dialog, and the heading keeps the first three experts.
		Dialog limit = ShadowDialog.getLatestDialog();
		assertTrue(limit.isShowing());
		assertEquals("每次提问最多只能向3位专家进行提问", text(limit.getWindow().getDecorView(), R.id.tv_message));
		assertEquals("向王老师、李分析师、专家5提问", text(page(a, 0), R.id.ask_one_askWho));

		// Picking a chosen row again drops that expert, which frees a place for the fourth one.
		pick(experts, 1);
		pick(experts, 3);
		assertEquals("向王老师、专家5、专家6提问", text(page(a, 0), R.id.ask_one_askWho));
	}

	@Test
	public void theHeaderIconsOpenLoginOrThePersonalCentreAndTheExpertSearch() throws Exception {
		Activity out = openAskHome();
		out.findViewById(R.id.header_left_icon).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		out.findViewById(R.id.header_right_more).performClick();
		Intent search = shadowOf(out).getNextStartedActivity();
		assertEquals(MySearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen is opened with tag extra 1; the check reads 0 as the default, so a
		// missing extra fails it.
		assertEquals(1, search.getIntExtra("tag", 0));

		login("13800000004", "123456");
		Activity in = openAskHome();
		in.findViewById(R.id.header_left_icon).performClick();
		assertEquals(PCenterHomeActivity.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myQuestionsAreEmptyWhenLoggedOutAndPageByFifteen() throws Exception {
		// When logged out, the question list stays empty.
		listOf(page(openAskHome(), 1), 0);

		// Fourteen added questions plus the user's two seeded ones make sixteen, one more than the
		// first page of fifteen.
		for (int i = 0; i < 14; i++) {
			server.add("questions", new JSONObject().put("uid", 4).put("expert", 3).put("question", "问题" + i)
					.put("time", "2024-05-08 10:00").put("replys", new JSONArray()));
		}
		login("13800000004", "123456");
		Activity a = openAskHome();
		ListView mine = listOf(page(a, 1), 15);
		View more = mine.findViewById(R.id.xlistview_footer_content);
		// The footer stays visible while more rows remain and becomes gone once the sixteenth row
		// has loaded.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		listOf(page(a, 1), 16);
		assertEquals(View.GONE, more.getVisibility());
	}

	/** Drags the list down by 600 pixels and lets go. */
	static void pullDown(ListView list) {
		// After the touch-down at y 10, twelve moves at y 60, 110 and so on up to 610 are each
		// stamped y milliseconds after t, and the release follows at t + 700.
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	@Test
	public void pullingMyQuestionsDownReloadsThem() throws Exception {
		login("13800000004", "123456");
		Activity a = openAskHome();
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
		ListView mine = listOf(page(a, 1), 2);
		server.add("questions", new JSONObject().put("uid", 4).put("expert", 3).put("question", "保险怎么配？")
				.put("time", "2024-05-08 10:00").put("replys", new JSONArray()));
		pullDown(mine);
		// The pull reloads page 1, which now shows the added question first among three rows.
		mine = listOf(page(a, 1), 3);
		assertEquals("问【张顾问】：保险怎么配？", text(row(mine, 0), R.id.item_question));
	}

	@Test
	public void anExpertAnswersAWaitingQuestionWhichMovesToAnswered() throws Exception {
		login("13900000002", "123456");
		Activity a = openAskHome();
		// Logging in as expert 2 turns the same screen into the answering view.
		assertEquals("回答", text(a.getWindow().getDecorView(), R.id.header_title));
		final ListView waiting = listOf(page(a, 0), 1);
		listOf(page(a, 1), 0);
		// The first data row comes after any header views, so its child index is offset by the
		// header count.
		View question = waiting.getChildAt(waiting.getHeaderViewsCount());
		assertEquals("小明", text(question, R.id.item_issuer));
		assertEquals("问：债券基金怎么选？", text(question, R.id.item_title));

		question.findViewById(R.id.item_reply_question).performClick();
		typeInDialog("看久期和费率。").findViewById(R.id.pop_yes).performClick();

		// Once answered, the question leaves the waiting list and appears with its reply on page
		// 1.
		idleUntil(() -> rows(waiting) == 0);
		ListView answered = listOf(page(a, 1), 1);
		assertEquals("答：看久期和费率。", text(row((ListView) row(answered, 0).findViewById(R.id.goods_listView), 0), R.id.item_question));
	}

	@Test
	public void eachListCanBeLaidOutWhileItRefreshes() throws Exception {
		server.add("questions", new JSONObject().put("uid", 4).put("expert", 1).put("question", "还要等吗？")
				.put("time", "2024-05-08 10:00").put("replys", new JSONArray()));
		login("13800000004", "123456");
		// The asker's list holds the two seeded questions plus the added one.
		refreshAndLayOut(openAskHome(), 1, 3);
		login("13900000001", "123456");
		Activity expert = openAskHome();
		// Expert 1 sees the added question waiting on page 0 and the seeded answered one on page
		// 1.
		refreshAndLayOut(expert, 0, 1);
		refreshAndLayOut(expert, 1, 1);
	}

	@Test
	public void aFailedRefreshKeepsTheRowsShown() throws Exception {
		server.add("questions", new JSONObject().put("uid", 4).put("expert", 1).put("question", "还要等吗？")
				.put("time", "2024-05-08 10:00").put("replys", new JSONArray()));
		login("13900000001", "123456");
		Activity expert = openAskHome();
		// The fragment behind page 0 serves as its list's refresh listener, so its onRefresh
		// starts the reload that is made to fail on /question/replys.
		XListView.IXListViewListener replies = (XListView.IXListViewListener) pageFragment(expert, 0);
		refreshAfterAFailure(server, listOf(page(expert, 0), 1), replies::onRefresh, "/question/replys");
	}

	/** Page i's list shows 15 rows; a load-more fails, the next one brings the second page. */
	static void loadMoreAfterAFailure(BackendServer server, Activity a, int i, String path, int rows) throws Exception {
		// Hands page i's list to the list-based overload once it shows fifteen rows, then waits
		// for the expected total.
		loadMoreAfterAFailure(server, listOf(page(a, i), 15), path, rows);
		listOf(page(a, i), rows);
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		// Of the thirty-one questions added for expert 1, fifteen get a reply and sixteen wait.
		// The asker then has thirty-three questions, so one load-more shows thirty. Expert 1 has
		// sixteen waiting and, counting the seeded one, sixteen answered, so both expert pages end
		// at sixteen.
		for (int i = 0; i < 31; i++) {
			JSONArray replys = new JSONArray();
			if (i < 15) {
				replys.put(new JSONObject().put("reply", "答" + i).put("time", "2024-05-08 11:00"));
			}
			server.add("questions", new JSONObject().put("uid", 4).put("expert", 1).put("question", "问题" + i)
					.put("time", "2024-05-08 10:00").put("replys", replys));
		}
		login("13800000004", "123456");
		loadMoreAfterAFailure(server, openAskHome(), 1, "/question/askList", 30);
		login("13900000001", "123456");
		Activity expert = openAskHome();
		loadMoreAfterAFailure(server, expert, 0, "/question/replys", 16);
		loadMoreAfterAFailure(server, expert, 1, "/question/askList", 16);
	}
}
