/*
 * Tests IAListActivity, the experts tab with three list pages, and how its rows open
 * IAMainActivity. For an asker, page 0 lists experts with follow buttons, and following one fills
 * page 1, with both pages staying in step. An expert account gets rows without any follow control.
 * openTab, started, delivered and openExpert are also used by ExpertPageTest. Other tests cover
 * failed refreshes and load-mores, stopping mid-refresh, removing the tab's fragment, and
 * restoring after process death and logout.
 */
package com.obvevex.mtia.model.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.goods.activities.IAListActivity;
import com.obvevex.mtia.model.goods.activities.IAMainActivity;
import com.obvevex.mtia.model.home.activities.MySearchActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.goods.fragment.IAFiveFragment;
import com.obvevex.mtia.model.goods.fragment.IAFourFragment;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The experts tab's other pages (seed: experts 1 王老师 paid, 2 李分析师 free, 3 张顾问 paid;
 * expert 1 has 2 messages and 1 answer, the others 1 message each; user 4 follows nobody).
 */
public class ExpertListsTest extends AppTestBase {

	static Activity openTab() {
		return Robolectric.buildActivity(IAListActivity.class).setup().get();
	}

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The intent as the started activity gets it: through a parcel, so its extras are copies. */
	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The read position must be rewound to 0, or createFromParcel would start after the
		// written data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Taps row i of the first page (experts with most fans first) and opens the expert's page the tap asks for. */
	static Activity openExpert(Activity tab, int i) throws Exception {
		clickRow(listOf(page(tab, 0), 3), i);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(IAMainActivity.class.getName(), intent.getComponent().getClassName());
		// The expert page is built from the parcelled copy, so it shares no extra objects with the
		// tab.
		return Robolectric.buildActivity(IAMainActivity.class, delivered(intent)).setup().get();
	}

	/** Makes the server's route fail once; the flag tells when it has. */
	@Test
	public void aRefreshedPageLaysOutBeforeItsReplyComes() throws Exception {
		login("13800000004", "123456");
		Activity tab = openTab();
		// Following the second expert first gives page 1 exactly one row before the refresh checks
		// begin.
		row(listOf(page(tab, 0), 3), 1).findViewById(R.id.item_fav_layout).performClick();
		listOf(page(tab, 1), 1);
		for (int i = 0; i < 3; i++) {
			// Page 1 holds the one followed expert, while pages 0 and 2 hold all three.
			refreshAndLayOut(tab, i, i == 1 ? 1 : 3);
		}
		login("13900000001", "123456");
		Activity expertTab = openTab();
		// For an expert account, pages 1 and 2 both show all three experts.
		refreshAndLayOut(expertTab, 1, 3);
		refreshAndLayOut(expertTab, 2, 3);
	}

	@Test
	public void aFailedRefreshKeepsTheRowsShown() throws Exception {
		Activity tab = openTab();
		XListView.IXListViewListener followed = (XListView.IXListViewListener) pageFragment(tab, 2);
		// Page 2's fragment is its list's refresh listener; the refresh it starts fails on
		// /attention/list, and the three rows must still be shown afterwards.
		refreshAfterAFailure(server, listOf(page(tab, 2), 3), followed::onRefresh, "/attention/list");
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		// Thirteen added experts make sixteen, so pages 0 and 2 stop at fifteen while page 1 stays
		// empty without a login.
		for (int i = 5; i <= 17; i++) {
			server.add("users", new JSONObject().put("type", "1").put("nickname", "专家" + i));
		}
		Activity tab = openTab();
		ListView all = listOf(page(tab, 0), 15);
		listOf(page(tab, 1), 0);
		listOf(page(tab, 2), 15);
		// Page 0 also loads through /attention/list, so failing that route makes its load-more
		// fail once before the retry.
		loadMoreAfterAFailure(server, all, "/attention/list", 16);
		listOf(page(tab, 0), 16);
	}

	@Test
	public void aRefreshLeftByStoppingTheTabEndsWhenTheTabComesBack() throws Exception {
		ActivityController<IAListActivity> c = Robolectric.buildActivity(IAListActivity.class).setup();
		Activity tab = c.get();
		listOf(page(tab, 1), 0);
		listOf(page(tab, 2), 3);
		((XListView.IXListViewListener) pageFragment(tab, 2)).onRefresh();
		c.pause().stop().restart().resume();
		listOf(page(tab, 2), 3);
	}

	@Test
	public void removingTheTabsHomeReleasesItsPages() throws Exception {
		FragmentActivity tab = (FragmentActivity) openTab();
		listOf(page(tab, 0), 3);
		Fragment first = pageFragment(tab, 0);
		FragmentManager fm = tab.getSupportFragmentManager();
		// Removing the fragment that fills the content view must also detach the page fragments it
		// holds.
		fm.beginTransaction().remove(fm.findFragmentById(android.R.id.content)).commit();
		fm.executePendingTransactions();
		assertFalse(first.isAdded());
	}

	@Test
	public void pagesRestoredInANewProcessAfterALogoutDoNotCrash() throws Exception {
		login("13900000001", "123456");
		ActivityController<IAListActivity> c = Robolectric.buildActivity(IAListActivity.class).setup();
		listOf(page(c.get(), 2), 3);
		Bundle state = new Bundle();
		// The state is saved from the stopped activity before it is destroyed, as the system does
		// before ending a process.
		c.pause().stop().saveInstanceState(state).destroy();
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
		// Nulling every non-primitive static field of both page fragments, together with the
		// cleared login, recreates a fresh process in which those statics start out null.
		for (Class<?> cls : new Class<?>[] { IAFourFragment.class, IAFiveFragment.class }) {
			for (Field f : cls.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// The tab is rebuilt from the saved state while logged out; the wait passes only when
		// there are three pages and each shows three rows.
		Activity again = Robolectric.buildActivity(IAListActivity.class).setup(state).get();
		ViewPager restored = (ViewPager) again.findViewById(R.id.viewpager);
		idleUntil(() -> {
			for (int i = 0; i < restored.getChildCount(); i++) {
				if (rows((ListView) restored.getChildAt(i).findViewById(R.id.xListview)) != 3) {
					return false;
				}
			}
			return restored.getChildCount() == 3;
		});
	}

	@Test
	public void aFollowFromTheFirstPageFillsTheFollowedPageWhichDropsTheExpertOnUnfollow() throws Exception {
		login("13800000004", "123456");
		Activity tab = openTab();
		ListView all = listOf(page(tab, 0), 3);
		listOf(page(tab, 1), 0);

		// One follow updates both pages: page 1 gains the expert with one fan, and the page 0 row
		// switches to the unfollow label.
		row(all, 1).findViewById(R.id.item_fav_layout).performClick();
		ListView followed = listOf(page(tab, 1), 1);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		View mine = row(followed, 0);
		assertEquals("李分析师", text(mine, R.id.item_issuer));
		assertEquals("粉丝：1　发表：1　回答：0", text(mine, R.id.item_issuerTime));
		assertEquals("取消关注", text(mine, R.id.item_fav_text));
		assertEquals("取消关注", text(row(all, 1), R.id.item_fav_text));

		mine.findViewById(R.id.item_fav_layout).performClick();
		// The unfollow reply is asynchronous, so the test waits for its toast before checking that
		// page 1 empties and the page 0 row gets back its follow label.
		idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		listOf(page(tab, 1), 0);
		assertEquals("立即关注", text(row(all, 1), R.id.item_fav_text));
	}

	@Test
	public void aLoggedOutUserSeesTheExpertsByAnswersAndIsSentToLoginToFollow() throws Exception {
		Activity tab = openTab();
		listOf(page(tab, 1), 0);
		ListView byAnswers = listOf(page(tab, 2), 3);
		View top = row(byAnswers, 0);
		assertEquals("王老师", text(top, R.id.item_issuer));
		assertEquals("粉丝：0　发表：2　回答：1", text(top, R.id.item_issuerTime));
		// The paid marker is visible on the top row and hidden on the second, a free expert.
		assertEquals(View.VISIBLE, top.findViewById(R.id.item_isPay).getVisibility());
		assertEquals(View.GONE, row(byAnswers, 1).findViewById(R.id.item_isPay).getVisibility());

		top.findViewById(R.id.item_fav_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(tab));
	}

	@Test
	public void anExpertSeesReadOnlyPagesWhoseRowsOpenTheExpertsPage() throws Exception {
		login("13900000001", "123456");
		Activity tab = openTab();
		listOf(page(tab, 1), 3);
		ListView newest = listOf(page(tab, 2), 3);
		View top = row(newest, 0);
		assertEquals("张顾问", text(top, R.id.item_issuer));
		// Rows for an expert account show a shorter count line and have no follow control at all,
		// so findViewById returns null.
		assertEquals("粉丝：0 发表：1", text(top, R.id.item_issuerTime));
		assertNull(top.findViewById(R.id.item_fav_layout));

		clickRow(newest, 0);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(IAMainActivity.class.getName(), intent.getComponent().getClassName());
		// The intent carries the tapped row's expert as a MyMessage under "message", here expert
		// 3.
		assertEquals("3", ((MyMessage) intent.getSerializableExtra("message")).getmIssuerID());
		Activity expert = Robolectric.buildActivity(IAMainActivity.class, delivered(intent)).setup().get();
		// When an expert account views it, the expert's page hides its more menu.
		assertEquals(View.GONE, expert.findViewById(R.id.header_right_more).getVisibility());
	}

	@Test
	public void theHeaderIconsOpenLoginOrThePersonalCentreAndTheExpertSearch() throws Exception {
		Activity out = openTab();
		out.findViewById(R.id.header_left_icon).performClick();
		assertEquals(LoginActivity.class.getName(), started(out));
		out.findViewById(R.id.header_right_more).performClick();
		Intent search = shadowOf(out).getNextStartedActivity();
		assertEquals(MySearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen is opened with tag 1; 0 is the fallback, so a missing extra fails the
		// check.
		assertEquals(1, search.getIntExtra("tag", 0));

		login("13800000004", "123456");
		Activity in = openTab();
		in.findViewById(R.id.header_left_icon).performClick();
		assertEquals(PCenterHomeActivity.class.getName(), started(in));
	}
}
