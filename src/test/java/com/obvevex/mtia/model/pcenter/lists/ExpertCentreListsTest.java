/*
 * Tests of the expert's lists: published messages and drafts, adding and editing a message,
 * replies, fans and buyers, and monthly sales. Each test logs in as the expert and seeds extra
 * records with server.add, paidOrder or follow. It then opens a screen and waits until the list
 * shows the expected number of rows. Several tests interrupt a request, refresh while scrolling,
 * or detach and reattach a fragment, to check that the screen is still consistent afterwards.
 */
package com.obvevex.mtia.model.pcenter.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvevex.mtia.R;
import com.obvevex.mtia.model.home.activities.HomeMessageDetailActivity;
import com.obvevex.mtia.model.pcenter.activities.AddMessageActivity;
import com.obvevex.mtia.model.pcenter.activities.MyFansActivity;
import com.obvevex.mtia.model.pcenter.activities.MyPublishActivity;
import com.obvevex.mtia.model.pcenter.activities.MyReplyActivity;
import com.obvevex.mtia.model.pcenter.activities.MyScoreActivity;
import com.obvevex.mtia.model.pcenter.fragment.MyFansOneFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyFansTwoFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyPublishOneFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyPublishTwoFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyReplyFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyScoreFragment;
import com.obvevex.mtia.util.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The lists of the expert 13900000001 (id 1: seed messages 1 and 2, answered question 1). */
public class ExpertCentreListsTest extends ListsTestBase {

	/**
	 * Adds a draft (status "1", as opposed to "0" for published messages) owned by the expert and
	 * created now. Later tests read title and status from this returned object after an edit, so
	 * it must be the record the server itself keeps.
	 */
	private JSONObject draft() throws Exception {
		return server.add("messages", new JSONObject().put("userid", 1).put("title", "草稿").put("summary", "摘要")
				.put("content", "未完成的内容").put("fees", "0").put("status", "1").put("createTime", time(0)));
	}

	@Test
	public void myPublicationsListBothStatesOpenADraftForEditingAndDeleteAMessage() throws Exception {
		login(EXPERT, PWD);
		JSONObject draft = draft();
		MyPublishActivity screen = open(MyPublishActivity.class);
		ListView published = list(screen, MyPublishOneFragment.class, 2);
		assertEquals("三只个股深度分析", text(row(published, 0), R.id.item_title));
		clickRow(published, 0);
		started(screen, HomeMessageDetailActivity.class);
		// The published row shows the message's content text.
		assertEquals("付费内容：三只个股的估值与风险。", text(row(published, 0), R.id.item_content));
		ListView drafts = list(screen, MyPublishTwoFragment.class, 1);
		clickRow(drafts, 0);
		Intent edit = started(screen, AddMessageActivity.class);
		// A draft row opens the editor with the draft's mid under "id" and flag true. The header's
		// add button opens it without a flag, for a new message.
		assertEquals(draft.optString("mid"), edit.getStringExtra("id"));
		assertTrue(edit.getBooleanExtra("flag", false));
		screen.findViewById(R.id.header_right_more).performClick();
		assertFalse(started(screen, AddMessageActivity.class).hasExtra("flag"));

		longPressRow(published, 0);
		confirm();
		awaitToast("删除成功");
		assertEquals(1, rows(published));
		// A long press followed by confirm deletes message 2 on the server, and the published list
		// drops to one row.
		assertEquals(null, find(2));
	}

	/**
	 * A linear scan of the server's messages by mid, returning null when none matches.
	 */
	private JSONObject find(int mid) throws Exception {
		for (JSONObject m : server.records("messages")) {
			if (m.optInt("mid") == mid) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void addMessagePublishesANewMessageAndSavesAnEditedDraft() throws Exception {
		login(EXPERT, PWD);
		AddMessageActivity add = open(AddMessageActivity.class);
		add.findViewById(R.id.header_rignt_text).performClick();
		awaitToast("输入不能为空");
		((EditText) add.findViewById(R.id.add_message_title)).setText("新观点");
		((EditText) add.findViewById(R.id.add_message_content)).setText("正文");
		// The pay toggle makes the new message paid, so it is stored with fees "1" and status "0".
		add.findViewById(R.id.add_message_pay).performClick();
		add.findViewById(R.id.header_rignt_text).performClick();
		awaitToast("发布成功");
		assertTrue(add.isFinishing());
		// The published message is expected under mid 5.
		JSONObject created = find(5);
		assertEquals("新观点", created.optString("title"));
		assertEquals("1", created.optString("fees"));
		assertEquals("0", created.optString("status"));
		// Publishing must also send the ACTION_ADD_MESSAGE_SUCCESS broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Constant.ACTION_ADD_MESSAGE_SUCCESS.equals(i.getAction())));

		JSONObject draft = draft();
		AddMessageActivity edit = open(AddMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AddMessageActivity.class).putExtra("id", draft.optString("mid")).putExtra("flag", true));
		EditText title = (EditText) edit.findViewById(R.id.add_message_title);
		// The editor loads the draft from the server asynchronously, so editing waits until the
		// title shows.
		idleUntil(() -> "草稿".equals(title.getText().toString()));
		title.setText("定稿");
		edit.findViewById(R.id.header_rignt_text).performClick();
		awaitToast("保存成功");
		assertEquals("定稿", draft.optString("title"));
		// Saving an edited draft changes its title but keeps its status at "1".
		assertEquals("1", draft.optString("status"));
	}

	@Test
	public void aMessageLeftWhileItIsSentCanBeSentAgainOnReturn() throws Exception {
		login(EXPERT, PWD);
		ActivityController<AddMessageActivity> add = Robolectric.buildActivity(AddMessageActivity.class).setup();
		((EditText) add.get().findViewById(R.id.add_message_title)).setText("新观点");
		((EditText) add.get().findViewById(R.id.add_message_content)).setText("正文");
		add.get().findViewById(R.id.header_rignt_text).performClick();
		// The send is still pending when the screen is left. After it is resumed, the header send
		// control must be enabled again.
		add.pause().stop().start().resume();
		assertTrue(add.get().findViewById(R.id.header_rignt_text).isEnabled());
	}

	@Test
	public void myRepliesLongPressTakesBackTheAnswer() throws Exception {
		login(EXPERT, PWD);
		MyReplyActivity screen = open(MyReplyActivity.class);
		ListView list = list(screen, MyReplyFragment.class, 1);
		// Each reply row holds a nested ListView of answers. The first answer view is built
		// straight from that nested adapter.
		ListView answers = (ListView) row(list, 0).findViewById(R.id.goods_listView);
		View answer = answers.getAdapter().getView(0, null, answers);
		assertEquals("答：建议分批，控制仓位。", text(answer, R.id.item_question));
		answer.findViewById(R.id.item_ia_layout).performLongClick();
		confirm();
		awaitToast("删除成功");
		idleUntil(() -> rows(list) == 0);
		// Taking the answer back empties the question's replys array, and the reply row
		// disappears.
		assertEquals(0, server.records("questions").get(0).getJSONArray("replys").length());
	}

	@Test
	public void myFansListFollowersAndBuyersAndOnlyUnpaidFansCanBeRemoved() throws Exception {
		login(EXPERT, PWD);
		// A second plain user is added, and both users follow the expert. Only user 5 pays, 30.00
		// once, so the fan list's second row shows one purchase and that amount.
		server.add("users", new JSONObject().put("userName", "13800000005").put("pwd", PWD).put("type", "0")
				.put("nickname", "小红"));
		follow(4, 1);
		follow(5, 1);
		paidOrder(5, 1, "30.00", time(0), time(1));
		MyFansActivity screen = open(MyFansActivity.class);
		ListView fans = list(screen, MyFansOneFragment.class, 2);
		// The second tab lists buyers only, so it holds just the paying fan.
		assertEquals("小红", text(row(list(screen, MyFansTwoFragment.class, 1), 0), R.id.item_issuer));
		assertEquals("购买次数：1", text(row(fans, 1), R.id.item_count));
		assertEquals("消费金额：30.00元", text(row(fans, 1), R.id.item_money));

		longPressRow(fans, 1);
		confirm();
		// The refusal toast is read at once, without waiting, because removing a paid fan sends no
		// request.
		assertEquals("专家无法删除付费粉丝！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		longPressRow(fans, 0);
		confirm();
		awaitToast("删除成功");
		assertEquals(1, rows(fans));
		assertEquals("小红", text(row(fans, 0), R.id.item_issuer));
		// Pending answers are drained before the buyer tab is used, so the earlier delete cannot
		// land in the middle of the next step.
		idleUntilAnswered();

		ListView buyers = list(screen, MyFansTwoFragment.class, 1);
		longPressRow(buyers, 0);
		confirm();
		// Removing the buyer from the second tab must empty both lists, since that user is also
		// the last follower.
		idleUntil(() -> rows(buyers) == 0 && rows(fans) == 0);
	}

	@Test
	public void fanListsWithoutDataSayThereAreNone() throws Exception {
		login(EXPERT, PWD);
		// The fans route is overridden to answer code 0 with no list, and both pages must show
		// zero rows.
		routes(server).put("/user/fans", c -> new JSONObject().put("code", 0));
		MyFansActivity screen = open(MyFansActivity.class);
		listOf(page(screen, 0), 0);
		listOf(page(screen, 1), 0);
	}

	@Test
	public void publicationsScrollWhileRefreshingAndTheFooterIsNoRowToDelete() throws Exception {
		login(EXPERT, PWD);
		// With these 14 published messages added, the first page is expected to show 15 rows.
		for (int i = 0; i < 14; i++) {
			server.add("messages", new JSONObject().put("userid", 1).put("title", "观点" + i).put("content", "正文")
					.put("fees", "0").put("status", "0").put("createTime", time(0)));
		}
		MyPublishActivity screen = open(MyPublishActivity.class);
		ListView published = list(screen, MyPublishOneFragment.class, 15);
		// A refresh is started and the list is scrolled before it answers. Once the answer arrives
		// the list must again hold 15 rows.
		for (Object f : fragments(screen)) {
			if (f instanceof MyPublishOneFragment) {
				((MyPublishOneFragment) f).onRefresh();
			}
		}
		published.scrollListBy(300);
		idleUntilAnswered();
		idleUntil(() -> rows(published) == 15);
		// Pressing the footer through UserListsTest.rightClickFooter must not open the delete
		// dialog.
		UserListsTest.rightClickFooter(published);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog != null && dialog.isShowing());
	}

	@Test
	public void aFailedLoadMoreOfTheSalesAsksForTheSamePageAgainAndTheRebuiltViewKeepsTwelveMonths()
			throws Exception {
		login(EXPERT, PWD);
		// 16 orders are more than the 15 rows of the first page. The helper is given the
		// /user/charge route and the expected total of 16.
		for (int i = 0; i < 16; i++) {
			paidOrder(4, 1, "1.00", time(0), time(1));
		}
		MyScoreActivity screen = open(MyScoreActivity.class);
		ListView list = list(screen, MyScoreFragment.class, 15);
		loadMoreAfterAFailure(server, list, "/user/charge", 16);

		// Detaching and reattaching the fragment rebuilds its view. The month popup must still
		// hold exactly 12 months afterwards.
		android.support.v4.app.FragmentManager fm = screen.getSupportFragmentManager();
		android.support.v4.app.Fragment score = fm.getFragments().get(0);
		fm.beginTransaction().detach(score).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(score).commit();
		fm.executePendingTransactions();
		screen.findViewById(R.id.month_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(12, ((GridView) popup.getContentView().findViewById(R.id.pop_gridview)).getCount());
	}

	@Test
	public void myScoreShowsTheMonthsSalesAndThePickedMonthOfAnotherYear() throws Exception {
		login(EXPERT, PWD);
		server.add("users", new JSONObject().put("userName", "13800000005").put("pwd", PWD).put("type", "0")
				.put("nickname", "小红"));
		// One order from user 4 falls a year ago. This month has 30.00 from user 4 and 50.00 from
		// user 5, so the month totals 80.00. Only user 5 is a new buyer, since user 4 already
		// bought a year ago, which gives "1人".
		paidOrder(4, 1, "30.00", time(-12), time(-11));
		paidOrder(4, 1, "30.00", time(0), time(1));
		paidOrder(5, 1, "50.00", time(0), time(1));
		MyScoreActivity screen = open(MyScoreActivity.class);
		ListView list = list(screen, MyScoreFragment.class, 2);
		assertEquals("80.00元", text(screen.getWindow().getDecorView(), R.id.myscore));
		assertEquals("1人", text(screen.getWindow().getDecorView(), R.id.newfans));
		assertEquals("+50.00", text(row(list, 0), R.id.item_buy));

		// The year arrows change only the popup's year until a month is picked.
		screen.findViewById(R.id.month_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The year arrow is pressed and the popup is dismissed without picking a month. A refresh
		// must still load the current month, and the header must keep the current year.
		popup.getContentView().findViewById(R.id.pop_year_down).performClick();
		popup.dismiss();
		((MyScoreFragment) screen.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		idleUntilAnswered();
		idleUntil(() -> rows(list) == 2);
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, so 1 is added for the header. For example, MONTH 0 reads
		// "1月份".
		String header = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月份";
		assertEquals(header, text(screen.getWindow().getDecorView(), R.id.year_month));

		screen.findViewById(R.id.month_layout).performClick();
		popup.getContentView().findViewById(R.id.pop_year_down).performClick();
		GridView months = (GridView) popup.getContentView().findViewById(R.id.pop_gridview);
		int month = now.get(Calendar.MONTH);
		// Picking the same month in the previous year reloads the list. It then holds only the
		// order from a year ago: 30.00 and one new buyer.
		months.performItemClick(months.getAdapter().getView(month, null, months), month, month);
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> rows(list) == 1);
		assertEquals((now.get(Calendar.YEAR) - 1) + "年" + (month + 1) + "月份",
				text(screen.getWindow().getDecorView(), R.id.year_month));
		assertEquals("30.00元", text(screen.getWindow().getDecorView(), R.id.myscore));
		assertEquals("1人", text(screen.getWindow().getDecorView(), R.id.newfans));
	}
}
