/*
 * Drives the home screen under Robolectric against the shared in-memory server. Each test builds a
 * fresh HomeActivity, finds a pager page's XListView, waits for its row count to reach an expected
 * value, then taps header icons, rows or row parts and checks which screen was started with which
 * extras. The account passed to login(...) before the activity is built decides what the header
 * icons open and which pages hold rows. Records added with server.add are put in before home() is
 * called, or before it is called again, so the next load of the list includes them.
 */
package com.obvevex.mtia.model.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.goods.activities.IAMainActivity;
import com.obvevex.mtia.model.home.activities.HomeActivity;
import com.obvevex.mtia.model.home.activities.HomeMessageDetailActivity;
import com.obvevex.mtia.model.home.activities.MySearchActivity;
import com.obvevex.mtia.model.home.fragment.HomeOneFragment;
import com.obvevex.mtia.model.home.fragment.HomeThreeFragment;
import com.obvevex.mtia.model.home.fragment.HomeTwoFragment;
import com.obvevex.mtia.model.home.fragment.SearchHomeFragment;
import com.obvevex.mtia.model.pcenter.activities.AddMessageActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab (HomeActivity): its title icons and its two message pages. Seed rows, newest first: mid 4 (expert 3), 3 (expert 2), 2 (expert 1, paid), 1 (expert 1). */
public class HomeTabTest extends HomeTestBase {

	/**
	 * setup() runs the activity through create, start and resume, so fragment() can find its pages
	 * and their views right away.
	 */
	static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * Loads are asynchronous, so this waits until the count matches instead of reading it once.
	 * With four seed messages the market page (HomeOneFragment) settles at 4. Passing 0 checks a
	 * page that should stay empty.
	 */
	static XListView list(HomeActivity home, Class<? extends android.support.v4.app.Fragment> page, int rows)
			throws Exception {
		XListView list = view(fragment(home, page), R.id.xListview);
		idleUntil(() -> rows(list) == rows);
		return list;
	}

	/**
	 * Tests tell read from unread rows by this colour: detail_black means unread and color_huise
	 * means read.
	 */
	static int titleColour(XListView list, int item) {
		return ((TextView) row(list, item).findViewById(R.id.item_title)).getCurrentTextColor();
	}

	@Test
	public void visitorIsSentToLoginAndUserToThePersonalCentre() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.header_left_icon).performClick();
		started(home, LoginActivity.class);
		// A visitor who taps the follow area of a row is also sent to login.
		row(list(home, HomeOneFragment.class, 4), 0).findViewById(R.id.item_fav_layout).performClick();
		started(home, LoginActivity.class);

		// The header icon's target is checked on a newly built screen, built after login.
		login("13800000004", "123456");
		home = home();
		home.findViewById(R.id.header_left_icon).performClick();
		started(home, PCenterHomeActivity.class);
	}

	@Test
	public void searchIconOpensSearchOnTheMessagesTab() {
		HomeActivity home = home();
		home.findViewById(R.id.header_right_more).performClick();
		// A tag of 0 asks the search screen to open on its first tab, the messages tab.
		assertEquals(0, started(home, MySearchActivity.class).getIntExtra("tag", -1));
	}

	@Test
	public void expertGetsSearchAndAddIconsAndOwnMessagesOnThePageAfter() throws Exception {
		// This account is expert 1. For an expert, header_right_icon opens search and
		// header_right_more opens the add screen, while for the visitor above header_right_more
		// opened search.
		login("13900000001", "123456");
		HomeActivity home = home();
		home.findViewById(R.id.header_right_icon).performClick();
		assertEquals(0, started(home, MySearchActivity.class).getIntExtra("tag", -1));
		home.findViewById(R.id.header_right_more).performClick();
		started(home, AddMessageActivity.class);

		// Expert 1 owns mids 2 and 1. Newest first, row 0 is mid 2, which the detail intent below
		// carries.
		XListView own = list(home, HomeThreeFragment.class, 2);
		clickRow(own, 0);
		assertEquals(2, ((MyMessage) started(home, HomeMessageDetailActivity.class).getSerializableExtra("message")).getmID());
	}

	@Test
	public void followingAnExpertFillsTheFollowedPageWhichFiltersByFeeAndUnfollows() throws Exception {
		login("13800000004", "123456");
		HomeActivity home = home();
		XListView market = list(home, HomeOneFragment.class, 4);
		XListView followed = list(home, HomeTwoFragment.class, 0);
		// Market row 2 is mid 2, by expert 1. Following that expert changes the follow text on
		// every row of expert 1: row 3 (mid 1) shows the unfollow label, while row 1 (mid 3,
		// expert 2) keeps the follow label.
		row(market, 2).findViewById(R.id.item_fav_layout).performClick();
		idleUntilToast("关注成功");
		// Only one toast appears for the single follow tap.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("取消关注", text(row(market, 3).findViewById(R.id.item_fav_text)));
		assertEquals("立即关注", text(row(market, 1).findViewById(R.id.item_fav_text)));
		// The followed page fills with both messages of expert 1.
		idleUntil(() -> rows(followed) == 2);

		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
		// On the followed page, header_right_more opens a popup. Its pop_home_buy entry narrows
		// the list to the paid message, mid 2.
		home.findViewById(R.id.header_right_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_home_buy)
				.performClick();
		idleUntil(() -> rows(followed) == 1);
		assertEquals("三只个股深度分析", text(row(followed, 0).findViewById(R.id.item_title)));

		// Unfollowing from the followed page empties that page. It also resets the label on the
		// market page.
		row(followed, 0).findViewById(R.id.item_fav_layout).performClick();
		idleUntilToast("取消成功");
		idleUntil(() -> rows(followed) == 0);
		assertEquals("立即关注", text(row(market, 3).findViewById(R.id.item_fav_text)));
	}

	@Test
	public void tappingAMessageOpensItsDetailWhichMarksItRead() throws Exception {
		// Row 0 is mid 4. The tap marks it read at once, before the detail screen has loaded.
		login("13800000004", "123456");
		HomeActivity home = home();
		XListView market = list(home, HomeOneFragment.class, 4);
		int unread = home.getResources().getColor(R.color.detail_black);
		int read = home.getResources().getColor(R.color.color_huise);
		assertEquals(unread, titleColour(market, 0));
		clickRow(market, 0);
		Intent detail = started(home, HomeMessageDetailActivity.class);
		assertEquals(4, ((MyMessage) detail.getSerializableExtra("message")).getmID());
		assertEquals(read, titleColour(market, 0));

		// Building the detail screen from the same intent lets it load the message. The test then
		// waits for Constant.unread to turn true before it builds a new home screen.
		Robolectric.buildActivity(HomeMessageDetailActivity.class, detail).setup();
		idleUntil(() -> Constant.unread);
		// On a freshly built list, row 0 is still shown as read and row 1 (mid 3) as unread. The
		// read mark therefore outlasts the first screen.
		XListView again = list(home(), HomeOneFragment.class, 4);
		assertEquals(read, titleColour(again, 0));
		assertEquals(unread, titleColour(again, 1));
	}

	@Test
	public void marketShowsAPaidMessagesSummaryUntilItsServiceIsBought() throws Exception {
		login("13800000004", "123456");
		XListView market = list(home(), HomeOneFragment.class, 4);
		// Row 2 is the paid mid 2. Without a bought service it shows only its summary, and
		// searching for the paid-only word finds nothing.
		assertEquals("三只个股的估值与风险。", text(row(market, 2).findViewById(R.id.item_content)));
		SearchHomeFragment search = fragment(SearchTest.open(0), SearchHomeFragment.class);
		SearchTest.search(search, "付费");
		idleUntil(() -> view(search, R.id.search_no_data).getVisibility() == View.VISIBLE);

		// This order gives user 4 an active service on expert 1: status "1" and an expiry far
		// ahead. A rebuilt market page then shows the paid text, and the same search finds one
		// row.
		server.add("orders", new JSONObject().put("userid", 4).put("target", 1).put("status", "1")
				.put("times", "1").put("expireTime", "2099-12-31 00:00:00"));
		market = list(home(), HomeOneFragment.class, 4);
		assertEquals("付费内容：三只个股的估值与风险。", text(row(market, 2).findViewById(R.id.item_content)));
		ListView found = SearchTest.search(fragment(SearchTest.open(0), SearchHomeFragment.class), "付费");
		idleUntil(() -> rows(found) == 1);
	}

	@Test
	public void avatarOpensTheIssuersPage() throws Exception {
		HomeActivity home = home();
		XListView market = list(home, HomeOneFragment.class, 4);
		// Row 1 is mid 3, by expert 2.
		row(market, 1).findViewById(R.id.item_icon).performClick();
		MyMessage m = (MyMessage) started(home, IAMainActivity.class).getSerializableExtra("message");
		assertEquals("2", m.getmIssuerID());
		// The message handed to IAMainActivity carries the issuer id but empty content, while the
		// row keeps showing its content.
		assertEquals("", m.getmContent());
		assertEquals("短期利率维持低位。", text(row(market, 1).findViewById(R.id.item_content)));
	}

	@Test
	public void aRefreshTellsTheListBeforeItIsLaidOutAgain() throws Exception {
		login("13900000001", "123456");
		HomeActivity home = home();
		XListView market = list(home, HomeOneFragment.class, 4), own = list(home, HomeThreeFragment.class, 2);
		fragment(home, HomeOneFragment.class).onRefresh();
		layout(market);
		fragment(home, HomeThreeFragment.class).onRefresh();
		layout(own);
		idleUntilAnswered();
		idleUntil(() -> rows(market) == 4 && rows(own) == 2);
	}

	@Test
	public void aFailedRefreshKeepsTheRowsShown() throws Exception {
		HomeActivity home = home();
		HomeOneFragment market = fragment(home, HomeOneFragment.class);
		// The shared helper gets the list, already at four rows, plus the refresh call and the
		// endpoint path it makes fail.
		refreshAfterAFailure(server, list(home, HomeOneFragment.class, 4), market::onRefresh, "/message/list");
	}

	@Test
	public void marketLoadsTheNextPage() throws Exception {
		// Twelve extra messages plus the four seeds make 16. The first page settles at 15, so one
		// row is left for the next page.
		for (int i = 0; i < 12; i++) {
			server.add("messages", new JSONObject().put("userid", 2).put("title", "t" + i).put("fees", "0"));
		}
		HomeActivity home = home();
		XListView market = list(home, HomeOneFragment.class, 15);
		fragment(home, HomeOneFragment.class).onLoadMore();
		// After load more, the 16th row (index 15) is the oldest seed, mid 1, because the added
		// messages come before the seeds.
		idleUntil(() -> rows(market) == 16);
		assertEquals("本周大盘展望", text(row(market, 15).findViewById(R.id.item_title)));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		for (int i = 0; i < 12; i++) {
			server.add("messages", new JSONObject().put("userid", 2).put("title", "t" + i).put("fees", "0"));
		}
		HomeActivity home = home();
		XListView market = list(home, HomeOneFragment.class, 15);
		// The first load more fails and is answered. The second one must still fetch the second
		// page, so a failed request must not advance the page counter; if it did, the list would
		// never reach 16 rows.
		failOnce(server, "/message/list");
		fragment(home, HomeOneFragment.class).onLoadMore();
		idleUntilAnswered();
		fragment(home, HomeOneFragment.class).onLoadMore();
		idleUntil(() -> rows(market) == 16);
	}
}
