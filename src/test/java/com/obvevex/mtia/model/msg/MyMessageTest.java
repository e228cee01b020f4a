/*
 * Drives the my-messages screen for the seeded user and checks the private and system tabs, edit
 * mode with its check boxes, deletion, the detail screen and the logged-out case. Each test except
 * the last logs in, then builds MyMessageActivity with an empty Intent, either through open or
 * through an ActivityController, and keeps it in screen so the helpers can reach its views. list
 * finds the page fragment of a given class and waits until its list reports and lays out the
 * expected rows, so later getChildAt calls find row views. stored counts the server's mymessages
 * records for user 4 with a given flag, so deletions are checked on the server as well as on
 * screen.
 */
package com.obvevex.mtia.model.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.model.pcenter.mymessage.activities.MyMessageActivity;
import com.obvevex.mtia.model.pcenter.mymessage.activities.MyMessageDetailActivity;
import com.obvevex.mtia.model.pcenter.mymessage.fragment.MyPutMsgFrament;
import com.obvevex.mtia.model.pcenter.mymessage.fragment.MySystemMsgFrament;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * My messages (seed-news.json: user 13800000004 has private messages 1 and 2 and system message 3).
 * No screen opens MyMessageActivity (UIHelper.toMyMessageActivity has no caller), so the tests
 * start it as that method would: no extras.
 */
public class MyMessageTest extends AppTestBase {
	/**
	 * The activity under test; click, shown and list all read from it, so a test must set it
	 * before calling them.
	 */
	private FragmentActivity screen;

	/**
	 * setup drives the activity through create, start and resume. The Intent carries no extras.
	 */
	private FragmentActivity open() throws Exception {
		screen = Robolectric.buildActivity(MyMessageActivity.class, new Intent()).setup().get();
		return screen;
	}

	private ListView list(Class<? extends Fragment> cls, int rows) throws Exception {
		// A one-element array lets the lambda below record the fragment it finds, because a lambda
		// cannot assign a local variable.
		Fragment[] page = new Fragment[1];
		idleUntil(() -> {
			for (Fragment f : fragments(screen)) {
				// Every fragment is scanned and a later match overwrites an earlier one, so the
				// last matching fragment that already has a view is kept.
				page[0] = cls.isInstance(f) && f.getView() != null ? f : page[0];
			}
			// Waits on the adapter count first. A fragment that is found but not yet filled keeps
			// the loop waiting.
			return page[0] != null && ((ListView) page[0].getView().findViewById(R.id.msg_listView)).getCount() == rows;
		});
		ListView list = (ListView) page[0].getView().findViewById(R.id.msg_listView);
		// getCount can reach rows before the ListView has created that many child views, and box
		// and text read those children, so there is a second wait.
		idleUntil(() -> list.getChildCount() == rows);
		return list;
	}

	private void click(int id) {
		click(screen, id);
	}

	private boolean shown(int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * row indexes child views, not adapter positions, so it only lines up with the data while
	 * every row is laid out, as list ensures.
	 */
	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.det_checkbox);
	}

	/**
	 * optString gives "" for a missing key, so records without "to" or "flag" never count. In the
	 * seed, flag "0" holds the two private messages and "1" the system one.
	 */
	private int stored(String flag) throws Exception {
		int n = 0;
		for (JSONObject m : server.records("mymessages")) {
			n += "4".equals(m.optString("to")) && flag.equals(m.optString("flag")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void listsPrivateAndSystemMessagesInTwoTabsAndBackCloses() throws Exception {
		login("13800000004", "123456");
		open();
		// The header title shows that the screen's own layout is in place before any tab loads.
		assertEquals("我的消息", ((TextView) screen.findViewById(R.id.mes_header_title)).getText().toString());
		ListView put = list(MyPutMsgFrament.class, 2);
		assertEquals("欢迎关注", text(put.getChildAt(0), R.id.det_title));
		assertEquals("建议分批建仓，控制仓位。", text(put.getChildAt(1), R.id.det_content));
		// Check boxes stay hidden until edit mode is entered.
		assertEquals(View.GONE, box(put, 0).getVisibility());

		((ViewPager) screen.findViewById(R.id.msg_viewpager)).setCurrentItem(1);
		// Turning the pager to item 1 brings up the system tab, whose list holds the one system
		// message.
		assertEquals("注册成功", text(list(MySystemMsgFrament.class, 1).getChildAt(0), R.id.det_title));

		// The header's left image acts as back and finishes the activity.
		click(R.id.mes_header_left_img);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void editSelectAllAndDeleteRemovesTheTabsMessages() throws Exception {
		login("13800000004", "123456");
		open();
		ListView put = list(MyPutMsgFrament.class, 2);
		// Edit mode shows the row check boxes, swaps the header buttons and shows the bottom bar
		// with the delete button.
		click(R.id.mes_header_right_edit);
		assertEquals(View.VISIBLE, box(put, 1).getVisibility());
		assertTrue(shown(R.id.mes_header_left_text) && shown(R.id.mes_header_right_cancel) && shown(R.id.bottom_linearLayout));
		assertTrue(!shown(R.id.mes_header_right_edit) && !shown(R.id.mes_header_left_img));

		// In edit mode the left header text selects every row of the current tab.
		click(R.id.mes_header_left_text);
		assertTrue(box(put, 0).isChecked() && box(put, 1).isChecked());
		click(R.id.mes_delete);
		// The toast and the emptied list can arrive after the click returns, so the test waits on
		// both together.
		idleUntil(() -> "消息删除成功".equals(ShadowToast.getTextOfLatestToast()) && put.getCount() == 0);
		// Only the shown tab's messages go: flag "0" drops from 2 records to 0, while the system
		// message keeps its single flag "1" record.
		assertEquals(0, stored("0"));
		assertEquals(1, stored("1"));
		assertTrue(shown(R.id.mes_header_right_edit) && !shown(R.id.bottom_linearLayout));
	}

	@Test
	public void closingTheScreenUnregistersBothTabs() throws Exception {
		login("13800000004", "123456");
		// A controller is kept here so the test can end the lifecycle itself.
		ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class, new Intent()).setup();
		screen = controller.get();
		list(MySystemMsgFrament.class, 1);
		controller.pause().stop().destroy();
		// After destroy, no receiver for the "show_checkbox" action is left, so neither tab page
		// still listens for it.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("show_checkbox")));
	}

	@Test
	public void deleteWithNothingCheckedKeepsTheMessagesAndLeavesEditMode() throws Exception {
		login("13800000004", "123456");
		open();
		ListView put = list(MyPutMsgFrament.class, 2);
		click(R.id.mes_header_right_edit);
		// Delete with no box checked stops before reaching the server. The toast explains why,
		// both private records stay, and edit mode ends.
		click(R.id.mes_delete);
		assertEquals("你还未选择要删除的消息噢！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored("0"));
		assertTrue(shown(R.id.mes_header_right_edit));
		assertEquals(View.GONE, box(put, 0).getVisibility());
	}

	@Test
	public void cancelAndSwitchingTabsLeaveEditModeAndDropTheChoice() throws Exception {
		login("13800000004", "123456");
		open();
		ListView put = list(MyPutMsgFrament.class, 2);
		click(R.id.mes_header_right_edit);
		// Checks the first row so the test can later see whether cancel dropped that choice.
		box(put, 0).performClick();
		click(R.id.mes_header_right_cancel);
		assertEquals(View.GONE, box(put, 0).getVisibility());
		assertTrue(shown(R.id.mes_header_right_edit) && !shown(R.id.mes_header_right_cancel));

		click(R.id.mes_header_right_edit);
		// Entering edit mode again shows the box unchecked, so cancel cleared the selection rather
		// than only hiding it.
		assertEquals(false, box(put, 0).isChecked());
		((ViewPager) screen.findViewById(R.id.msg_viewpager)).setCurrentItem(1);
		// Idling the main looper lets the pager's page-change handling run before edit mode is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, box(put, 0).getVisibility());
		assertTrue(shown(R.id.mes_header_right_edit) && !shown(R.id.bottom_linearLayout));
	}

	@Test
	public void tappingAMessageOpensItsDetail() throws Exception {
		String token = login("13800000004", "123456").getToken();
		open();
		ListView put = list(MyPutMsgFrament.class, 2);
		// The second row is message 1. The started Intent carries the login token as "token" and
		// the message id as "ids".
		put.performItemClick(put.getChildAt(1), 1, 1);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(token, detail.getStringExtra("token"));
		assertEquals("1", detail.getStringExtra("ids"));

		// The detail screen is built from the captured Intent, so it reads the same extras the
		// list passed.
		View page = Robolectric.buildActivity(MyMessageDetailActivity.class, detail).setup().get()
				.getWindow().getDecorView();
		idleUntil(() -> "回复：加仓问题".equals(text(page, R.id.msg_title)));
		assertEquals("王老师", text(page, R.id.issuer));
		assertEquals("2024-05-06 21:10", text(page, R.id.time));
		assertEquals("建议分批建仓，控制仓位。", text(page, R.id.text));
	}

	@Test
	public void anotherUsersMessageIsRefused() throws Exception {
		String token = login("13800000004", "123456").getToken();
		// Message 4 is not among the seeded user's messages, so the detail request is refused with
		// a toast.
		Intent intent = new Intent().putExtra("token", token).putExtra("ids", "4");
		Robolectric.buildActivity(MyMessageDetailActivity.class, intent).setup();
		idleUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLoggedOutUserIsAskedToLogIn() throws Exception {
		// With nobody logged in, the list shows a login prompt. list with 0 rows then waits until
		// both counts are 0.
		open();
		idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list(MyPutMsgFrament.class, 0).getCount());
	}
}
