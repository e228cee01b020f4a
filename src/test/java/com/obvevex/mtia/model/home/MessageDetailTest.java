/*
 * Opens the message detail screen with an intent whose MyMessage holds only a mid and an issuer
 * id, then checks what the screen loads from the in-memory server: content, issuer, buttons and
 * comments. The login state decides whether comment, praise, favourite and buy go to LoginActivity
 * or reach the server. Paid text appears only once an order record for the buyer and expert
 * exists. Other tests cover replies through HomeCommentDetailActivity, a reload while the list is
 * laid out, answers that arrive after a screen is destroyed, and four parsers that turn a success
 * reply without data into null.
 */
package com.obvevex.mtia.model.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.model.home.activities.BuyServiceActivity;
import com.obvevex.mtia.model.home.activities.HomeCommentDetailActivity;
import com.obvevex.mtia.model.home.activities.HomeMessageDetailActivity;
import com.obvevex.mtia.model.home.activities.PictureDetailActivity;
import com.obvevex.mtia.model.home.fragment.HomeMessageDetailFragment;
import com.obvevex.mtia.model.home.parser.HomeMessageDetailParser;
import com.obvevex.mtia.model.home.parser.HomeOneParser;
import com.obvevex.mtia.model.home.parser.HomeThreeParser;
import com.obvevex.mtia.model.home.parser.HomeTwoParser;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.utils.IntentBundleKey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

/** A message's detail (HomeMessageDetailActivity), as a list row opens it, and a comment's detail. */
public class MessageDetailTest extends HomeTestBase {

	/** Opens message mid (of the expert issuer) and waits for its title. */
	static Activity open(int mid, String issuer, String title) throws Exception {
		// The extra carries only the mid and the issuer id, so the screen has to fetch everything
		// else. That is why open waits for the loaded title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMessageDetailActivity.class)
				.putExtra("message", message(mid, issuer));
		Activity detail = Robolectric.buildActivity(HomeMessageDetailActivity.class, intent).setup().get();
		idleUntil(() -> title.equals(text(detail.findViewById(R.id.item_title))));
		return detail;
	}

	static int background(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource a background came from, so tests can
		// compare it with R.drawable.praise_nol, praise_pressed or fav_pressed.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	void storeComment() throws Exception {
		// Stores one comment on mid 1 by user 4 with an empty reply array. Reply tests later count
		// that array, directly or through the screen.
		server.add("comments", new JSONObject().put("mid", 1).put("uid", 4).put("content", "请问仓位？")
				.put("createTime", "2024-05-08 10:00").put("reply", new JSONArray()));
	}

	/** The replies shown under the first comment. */
	static int replies(Activity a) {
		// Each comment row holds a nested list of replies. A null adapter on that list counts as
		// no replies.
		ListView replies = (ListView) row((ListView) a.findViewById(R.id.Listview), 0).findViewById(R.id.goods_listView);
		return replies.getAdapter() == null ? 0 : replies.getAdapter().getCount();
	}

	@Test
	public void freeMessageShowsItsFullText() throws Exception {
		Activity detail = open(1, "1", "本周大盘展望");
		// The detail shows the content after two ideographic spaces of indent. The search result
		// row in SearchTest shows the same text without them.
		assertEquals("　　本周市场以震荡为主，关注成交量变化。", text(detail.findViewById(R.id.item_content)));
		assertEquals("王老师", text(detail.findViewById(R.id.item_issuer)));
		assertEquals("评论(0)", text(detail.findViewById(R.id.item_countComment)));
		assertEquals(View.GONE, detail.findViewById(R.id.item_buy).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.user_layout_1).getVisibility());
	}

	@Test
	public void visitorIsSentToLoginToCommentPraiseFavouriteOrBuy() throws Exception {
		Activity detail = open(1, "1", "本周大盘展望");
		((EditText) detail.findViewById(R.id.user_layout_2_et_comment)).setText("好");
		// The login screen is expected right after text is put in the comment box, before any
		// button is pressed.
		started(detail, LoginActivity.class);
		// As a visitor, each of submit, praise and favourite sends the user to login.
		for (int id : new int[] { R.id.user_layout_2_summitComment, R.id.user_layout_1_praise, R.id.user_layout_1_fav }) {
			click(detail, id);
			started(detail, LoginActivity.class);
		}
		// Mid 2 is paid, so its buy button is shown, and a visitor's tap on it also goes to login.
		detail = open(2, "1", "三只个股深度分析");
		click(detail, R.id.item_buy);
		started(detail, LoginActivity.class);
	}

	@Test
	public void userCommentsOnAMessage() throws Exception {
		login("13800000004", "123456");
		Activity detail = open(1, "1", "本周大盘展望");
		EditText box = (EditText) detail.findViewById(R.id.user_layout_2_et_comment);
		box.setText("很有启发");
		click(detail, R.id.user_layout_2_summitComment);
		// After the success toast the comment list reloads with one row showing the text and the
		// commenter's name. The counter goes from 评论(0) to 评论(1), and the input box is emptied.
		idleUntilToast("评论成功");
		ListView comments = (ListView) detail.findViewById(R.id.Listview);
		idleUntil(() -> rows(comments) == 1);
		assertEquals("很有启发", text(row(comments, 0).findViewById(R.id.item_question)));
		assertEquals("小明", text(row(comments, 0).findViewById(R.id.item_issuer_user)));
		assertEquals("评论(1)", text(detail.findViewById(R.id.item_countComment)));
		assertEquals("", box.getText().toString());
	}

	@Test
	public void praiseAndFavouriteToggleAndStayOnTheServer() throws Exception {
		login("13800000004", "123456");
		Activity detail = open(1, "1", "本周大盘展望");
		assertEquals(R.drawable.praise_nol, background(detail, R.id.item_praise));
		click(detail, R.id.user_layout_1_praise);
		idleUntilToast("点赞成功");
		assertEquals(R.drawable.praise_pressed, background(detail, R.id.item_praise));
		click(detail, R.id.user_layout_1_fav);
		idleUntilToast("收藏成功");
		assertEquals(R.drawable.fav_pressed, background(detail, R.id.item_fav));

		// Reopening the message reads praise and favourite back from the server, so both stay
		// pressed. Another praise tap then undoes the praise.
		detail = open(1, "1", "本周大盘展望");
		assertEquals(R.drawable.praise_pressed, background(detail, R.id.item_praise));
		assertEquals(R.drawable.fav_pressed, background(detail, R.id.item_fav));
		click(detail, R.id.user_layout_1_praise);
		idleUntilToast("取消点赞");
		assertEquals(R.drawable.praise_nol, background(detail, R.id.item_praise));
	}

	@Test
	public void paidMessageShowsOnlyItsSummaryUntilTheServiceIsBought() throws Exception {
		login("13800000004", "123456");
		Activity detail = open(2, "1", "三只个股深度分析");
		// Without an order, only the summary is shown, with the cannot-read notice, and the
		// comment area is hidden.
		assertEquals("　　三只个股的估值与风险。", text(detail.findViewById(R.id.item_content)));
		assertEquals(detail.getString(R.string.msg_detail_cannot_read2), text(detail.findViewById(R.id.item_cannot_read)));
		assertEquals(View.GONE, detail.findViewById(R.id.msg_detail_comment_layout).getVisibility());
		click(detail, R.id.item_buy);
		assertEquals(2, ((MyMessage) started(detail, BuyServiceActivity.class).getSerializableExtra("message")).getmID());

		// Adding the order before the broadcast means the reload the broadcast causes finds the
		// service bought.
		server.add("orders", new JSONObject().put("userid", 4).put("target", 1).put("status", "1")
				.put("times", "1").put("expireTime", "2099-12-31 00:00:00"));
		// The action string must match the one the open screen listens for. After the broadcast
		// the screen shows the full text and hides both buy and the notice.
		detail.sendBroadcast(new Intent("MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST"));
		TextView content = (TextView) detail.findViewById(R.id.item_content);
		idleUntil(() -> "　　付费内容：三只个股的估值与风险。".equals(text(content)));
		assertEquals(View.GONE, detail.findViewById(R.id.item_buy).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.item_cannot_read).getVisibility());
	}

	@Test
	public void firstPictureOpensTheAlbumOfAllPictures() throws Exception {
		// Mid 9 has two image paths relative to the server. The album intent receives them as
		// absolute addresses built on the server's base.
		server.add("messages", new JSONObject().put("mid", 9).put("userid", 2).put("title", "图解").put("fees", "0")
				.put("imgs", new JSONArray().put("/img/1.png").put("/img/2.png")));
		Activity detail = open(9, "2", "图解");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.product_imgs_num).getVisibility());
		click(detail, R.id.product_imgs);
		Intent album = started(detail, PictureDetailActivity.class);
		assertEquals(Arrays.asList("http://api.example/img/1.png", "http://api.example/img/2.png"),
				album.getStringArrayListExtra(IntentBundleKey.PRODUCT));
		// The album also receives a flag extra set to true.
		assertTrue(album.getBooleanExtra("flag", false));

		Activity pictures = Robolectric.buildActivity(PictureDetailActivity.class, album).setup().get();
		// The album pager has one page per picture, and its counter starts at 1/2.
		assertEquals(2, ((ViewPager) pictures.findViewById(R.id.album_viewpager)).getAdapter().getCount());
		assertEquals("1/2", text(pictures.findViewById(R.id.product_imgs_num)));
	}

	@Test
	public void issuerRepliesToACommentAndOthersCannot() throws Exception {
		storeComment();
		// This account is an expert but not the issuer of mid 1. Tapping the comment must open no
		// dialog.
		login("13900000002", "123456");
		Activity other = open(1, "1", "本周大盘展望");
		ListView otherComments = (ListView) other.findViewById(R.id.Listview);
		idleUntil(() -> rows(otherComments) == 1);
		Dialog before = ShadowDialog.getLatestDialog();
		clickRow(otherComments, 0);
		// Identity of the latest dialog before and after the tap shows that no new dialog
		// appeared.
		assertTrue(before == ShadowDialog.getLatestDialog());

		// Expert 1 is the issuer of mid 1. Tapping the comment opens the reply dialog.
		login("13900000001", "123456");
		Activity detail = open(1, "1", "本周大盘展望");
		ListView comments = (ListView) detail.findViewById(R.id.Listview);
		idleUntil(() -> rows(comments) == 1);
		clickRow(comments, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.suggest_et)).setText("分批建仓");
		dialog.findViewById(R.id.pop_yes).performClick();
		idleUntilToast("回复成功");
		// The reply attaches under the existing comment instead of adding a row: still one
		// comment, now with one reply.
		idleUntil(() -> rows(comments) == 1 && replies(detail) == 1);
	}

	@Test
	public void commentDetailLetsTheGivenUserReply() throws Exception {
		storeComment();
		login("13900000001", "123456");
		Question comment = new Question();
		comment.setqID("1");
		comment.setQuestion("请问仓位？");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCommentDetailActivity.class)
				.putExtra(IntentBundleKey.PRODUCT, comment).putExtra("id", "2");
		Activity notMine = Robolectric.buildActivity(HomeCommentDetailActivity.class, intent).setup().get();
		// With id "2" for expert 1's session, the reply area is hidden.
		assertEquals(View.GONE, notMine.findViewById(R.id.ia_reply_layout_1).getVisibility());

		// putExtra changes the same intent, so this second screen gets id "1" and shows the reply
		// area.
		Activity screen = Robolectric.buildActivity(HomeCommentDetailActivity.class, intent.putExtra("id", "1")).setup().get();
		assertEquals("请问仓位？", text(row((ListView) screen.findViewById(R.id.Listview), 0).findViewById(R.id.item_question)));
		click(screen, R.id.user_layout_2_summitComment);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.suggest_et)).setText("分批");
		// Two typed characters show as 2 of a 200-character limit.
		assertEquals("2/200", text(popup.findViewById(R.id.item_countPraise)));
		popup.findViewById(R.id.pop_yes).performClick();
		idleUntil(() -> screen.isFinishing());
		// A sent reply closes the screen with RESULT_OK. Reopening the message then shows the
		// reply under its comment.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Activity detail = open(1, "1", "本周大盘展望");
		idleUntil(() -> rows((ListView) detail.findViewById(R.id.Listview)) == 1 && replies(detail) == 1);
	}

	@Test
	public void aReloadTellsTheCommentListBeforeItIsLaidOutAgain() throws Exception {
		storeComment();
		FragmentActivity detail = (FragmentActivity) open(1, "1", "本周大盘展望");
		ListView comments = (ListView) detail.findViewById(R.id.Listview);
		idleUntil(() -> rows(comments) == 1);
		// Handing the fragment this result reloads the comments. The layout right after must not
		// throw, so the adapter must be told of the change before that layout pass.
		fragment(detail, HomeMessageDetailFragment.class).onActivityResult(2326, Activity.RESULT_OK, null);
		layout(comments);
		idleUntil(() -> rows(comments) == 1);
	}

	@Test
	public void answersArrivingAfterTheScreenIsLeftDoNotCrashIt() throws Exception {
		login("13800000004", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMessageDetailActivity.class)
				.putExtra("message", message(1, "1"));
		ActivityController<HomeMessageDetailActivity> detail = Robolectric.buildActivity(HomeMessageDetailActivity.class, intent).setup();
		idleUntil(() -> "本周大盘展望".equals(text(detail.get().findViewById(R.id.item_title))));
		// The answer to /message/like is held until like.release(). The screen is destroyed before
		// then, and the late answer must still give its toast without a crash.
		Semaphore like = hold(server, "/message/like");
		click(detail.get(), R.id.user_layout_1_praise);
		detail.pause().stop().destroy();
		like.release();
		idleUntilToast("点赞成功");

		storeComment();
		login("13900000001", "123456");
		Question comment = new Question();
		comment.setqID("1");
		intent = new Intent(RuntimeEnvironment.getApplication(), HomeCommentDetailActivity.class)
				.putExtra(IntentBundleKey.PRODUCT, comment).putExtra("id", "1");
		ActivityController<HomeCommentDetailActivity> screen = Robolectric.buildActivity(HomeCommentDetailActivity.class, intent).setup();
		click(screen.get(), R.id.user_layout_2_summitComment);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.suggest_et)).setText("分批");
		// The reply request is held in the same way while its screen is destroyed. Afterwards the
		// stored comment shows that the reply still reached the server.
		Semaphore reply = hold(server, "/message/reply");
		click(popup, R.id.pop_yes);
		screen.pause().stop().destroy();
		reply.release();
		idleUntilAnswered();
		assertEquals(1, server.records("comments").get(0).getJSONArray("reply").length());
	}

	@Test
	public void aSuccessWithoutDataIsABadReply() {
		for (IParser parser : new IParser[] { new HomeMessageDetailParser(), new HomeOneParser(), new HomeTwoParser(),
				new HomeThreeParser() }) {
			// Each parser returns null for a success code that comes without data.
			assertNull(parser.fromJson("{\"code\":0}"));
		}
	}
}
