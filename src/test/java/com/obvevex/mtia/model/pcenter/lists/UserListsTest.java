/*
 * Drives the personal-centre list screens of a logged-in user against the test server: each test
 * seeds records with server.add or paidOrder, opens the screen, reads its rows, then clicks,
 * long-presses or confirms and checks both the screen and server.records. The paging tests share
 * openFifteenQuestions, which adds 14 questions to the user's own, so the first page fills with 15
 * rows and the footer brings the 16th. The ask-badge test sets the static Constant.ask_clear and
 * resets it in a finally block so later tests do not inherit it.
 */
package com.obvevex.mtia.model.pcenter.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.model.goods.activities.IAMainActivity;
import com.obvevex.mtia.model.home.activities.BuyServiceActivity;
import com.obvevex.mtia.model.home.activities.HomeMessageDetailActivity;
import com.obvevex.mtia.model.pcenter.activities.MyAskActivity;
import com.obvevex.mtia.model.pcenter.activities.MyCommentActivity;
import com.obvevex.mtia.model.pcenter.activities.MyFavoriteActivity;
import com.obvevex.mtia.model.pcenter.activities.MyServiceActivity;
import com.obvevex.mtia.model.pcenter.fragment.MyAskFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyCommentFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyFavoriteFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyServiceOneFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyServiceTwoFragment;
import com.obvevex.mtia.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The lists of an ordinary user (13800000004, id 4: seed questions 1 and 2): services, favourites, comments, asks. */
public class UserListsTest extends ListsTestBase {

	@Test
	public void myServicesShowRunningAndExpiredServicesAndRenewFromTheRunningOne() throws Exception {
		login(USER, PWD);
		paidOrder(4, 1, "30.00", time(0), time(1));
		// This order both starts and ends in the past, so it belongs on the second tab, which the
		// issuer check below reads through MyServiceTwoFragment.
		paidOrder(4, 2, "10.00", time(-3), time(-2));
		MyServiceActivity screen = open(MyServiceActivity.class);

		View running = row(list(screen, MyServiceOneFragment.class, 1), 0);
		assertEquals("王老师", text(running, R.id.item_issuer));
		// The pattern accepts 28 to 31 days left, so the check holds for any length of the span
		// between time(0) and time(1).
		assertTrue(text(running, R.id.item_day), text(running, R.id.item_day).matches("剩余：(2[89]|3[01])天"));
		// Only the first ten characters of time(1), its date part, are compared.
		assertTrue(text(running, R.id.item_service_time).endsWith("到期时间：" + time(1).substring(0, 10)));
		assertEquals("李分析师", text(row(list(screen, MyServiceTwoFragment.class, 1), 0), R.id.item_issuer));

		// The renew button of the running row must start the purchase screen.
		running.findViewById(R.id.item_buy).performClick();
		started(screen, BuyServiceActivity.class);
	}

	@Test
	public void myFavouritesOpenTheMessageAndLongPressTakesTheFavouriteBack() throws Exception {
		login(USER, PWD);
		// Favourite of message 3 by user 4, so the list shows that message's title.
		server.add("collections", new JSONObject().put("mid", "3").put("uid", "4"));
		MyFavoriteActivity screen = open(MyFavoriteActivity.class);
		ListView list = list(screen, MyFavoriteFragment.class, 1);
		assertEquals("利率走势简评", text(row(list, 0), R.id.item_title));
		clickRow(list, 0);
		started(screen, HomeMessageDetailActivity.class);
		assertEquals("短期利率维持低位。", text(row(list, 0), R.id.item_content));

		// Long-press, confirm the dialog and wait for the toast; the row must leave the list and
		// the record the server.
		longPressRow(list, 0);
		confirm();
		awaitToast("删除成功");
		assertEquals(0, rows(list));
		assertTrue(server.records("collections").isEmpty());
	}

	@Test
	public void myCommentsShowMyTextAndLongPressDeletesTheComment() throws Exception {
		login(USER, PWD);
		server.add("comments", new JSONObject().put("mid", "3").put("uid", "4").put("content", "说得好")
				.put("createTime", time(0)).put("reply", new JSONArray()));
		MyCommentActivity screen = open(MyCommentActivity.class);
		ListView list = list(screen, MyCommentFragment.class, 1);
		assertEquals("说得好", text(row(list, 0), R.id.item_myComment));
		assertEquals("利率走势简评", text(row(list, 0), R.id.item_title));

		longPressRow(list, 0);
		confirm();
		awaitToast("删除成功");
		// Once the last comment is deleted the screen shows its no-data label, so the test waits
		// for that text rather than a row count.
		idleUntil(() -> "暂无数据".equals(text(screen.getWindow().getDecorView(), R.id.nodata)));
		assertTrue(server.records("comments").isEmpty());
	}

	@Test
	public void myAsksShowTheAnswersClearTheBadgeAndLongPressDeletesTheQuestion() throws Exception {
		login(USER, PWD);
		// Index 3 is the fourth user record; its badge count is set to 1 so that its drop to 0
		// shows the badge was cleared.
		JSONObject me = server.records("users").get(3).put("questionsPoint", 1);
		Constant.ask_clear = true;
		try {
			MyAskActivity screen = open(MyAskActivity.class);
			ListView list = list(screen, MyAskFragment.class, 2);
			assertEquals("问【李分析师】：债券基金怎么选？", text(row(list, 0), R.id.item_question));
			// The answers of a question sit in a nested list inside the row.
			ListView answers = (ListView) row(list, 1).findViewById(R.id.goods_listView);
			assertEquals(1, answers.getCount());
			// The answer's row view is built straight from the nested adapter, and its user icon
			// is clicked.
			answers.getAdapter().getView(0, null, answers).findViewById(R.id.item_icon_user).performClick();
			started(screen, IAMainActivity.class);
			idleUntil(() -> me.optInt("questionsPoint") == 0);

			longPressRow(list, 0);
			confirm();
			awaitToast("删除成功");
			// Of the user's two questions, deleting one leaves one row on screen and one record on
			// the server.
			assertEquals(1, rows(list));
			assertEquals(1, server.records("questions").size());
		} finally {
			Constant.ask_clear = false;
		}
	}

	/** The user's questions screen, 15 questions in all: a second page waits behind the footer. */
	@Test
	public void aFailedRefreshKeepsTheRowsShown() throws Exception {
		MyAskActivity screen = openFifteenQuestions();
		ListView list = list(screen, MyAskFragment.class, 15);
		// The only fragment of the screen is the ask list, whose onRefresh is handed to the shared
		// helper.
		MyAskFragment questions = (MyAskFragment) screen.getSupportFragmentManager().getFragments().get(0);
		refreshAfterAFailure(server, list, questions::onRefresh, "/user/askList");
	}

	private MyAskActivity openFifteenQuestions() throws Exception {
		login(USER, PWD);
		// 14 questions to expert 3, each with an empty replys array, added to the user's seeded
		// ones.
		for (int i = 0; i < 14; i++) {
			server.add("questions", new JSONObject().put("uid", 4).put("expert", 3).put("question", "问题" + i)
					.put("time", time(0)).put("replys", new JSONArray()));
		}
		return open(MyAskActivity.class);
	}

	@Test
	public void aLongListLoadsItsSecondPageFromTheFooter() throws Exception {
		MyAskActivity screen = openFifteenQuestions();
		ListView list = list(screen, MyAskFragment.class, 15);
		View more = screen.findViewById(R.id.xlistview_footer_content);
		// With more than one page of rows, the footer is shown.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		idleUntil(() -> rows(list) == 16);
		// After the last page has loaded, the footer hides itself.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void theFooterIsNoRowAScrollWhileRefreshingIsSafeAndAFailedLoadMoreAsksForTheSamePage() throws Exception {
		MyAskActivity screen = openFifteenQuestions();
		ListView list = list(screen, MyAskFragment.class, 15);
		((MyAskFragment) screen.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		// Scrolling while the refresh request is still unanswered must not throw; the test then
		// waits for the reply and for the 15 rows.
		list.scrollListBy(300);
		idleUntilAnswered();
		idleUntil(() -> rows(list) == 15);
		// A right-click on the footer must open no dialog, so the footer is not handled like a row
		// that can be deleted.
		rightClickFooter(list);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog != null && dialog.isShowing());

		// Afterwards, a failed load-more must ask for the same page again, then reach 16 rows.
		loadMoreAfterAFailure(server, list, "/user/askList", 16);
	}

	@Test
	public void aLoggedOutUserIsToldToLogIn() throws Exception {
		// No login, so the favourites screen only toasts a request to log in.
		open(MyFavoriteActivity.class);
		awaitToast("请先登录");
	}

	/** A mouse's right button pressed on the load-more footer of the list, laid out tall enough to show it. */
	static void rightClickFooter(ListView list) {
		// An exact 480 by 8000 layout makes room for every row and the footer, so the last child
		// view is the footer.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		View footer = list.getChildAt(list.getChildCount() - 1);
		MotionEvent.PointerProperties mouse = new MotionEvent.PointerProperties();
		mouse.toolType = MotionEvent.TOOL_TYPE_MOUSE;
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		at.x = 100;
		// The press lands at the vertical middle of the footer.
		at.y = footer.getTop() + footer.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN from one mouse pointer, with button state BUTTON_SECONDARY and
		// source SOURCE_MOUSE, marks the press as a right-click.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1,
				new MotionEvent.PointerProperties[] { mouse }, new MotionEvent.PointerCoords[] { at }, 0,
				MotionEvent.BUTTON_SECONDARY, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
		// Work posted by the press runs before the caller looks for a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
