/*
 * Covers the news tab's second and third pages, their XListView paging and pull-to-refresh, the
 * article screen, and lifecycle and login cases of NewsHomeActivity. page builds MainActivity,
 * switches the tab host to tab 3, takes the hosted activity registered as "tab_pcenter", turns its
 * pager to the given index and waits first for the fragment and then for the row count. addNews
 * stores extra records of one type so a page spans more than one load. touch and pull build a
 * down, move and up gesture that drags the list downward. With 2 seeded and 14 added records of a
 * type, the first load shows 15 rows and load-more brings the 16th.
 */
package com.obvevex.mtia.model.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.MainActivity;
import com.obvevex.mtia.R;
import com.obvevex.mtia.model.msg.activities.NewsDetailActivity;
import com.obvevex.mtia.model.msg.activities.NewsHomeActivity;
import com.obvevex.mtia.model.msg.fragment.NewsHomeFragment;
import com.obvevex.mtia.model.msg.fragment.NewsThreeFragment;
import com.obvevex.mtia.model.msg.fragment.NewsTwoFragment;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.PCenterHomeActivity;
import com.obvevex.mtia.util.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The news tab's second and third pages (seed: 2 news of each type), their paging, and the article screen. */
public class NewsTest extends AppTestBase {

	/** Opens the news tab, turns its pager to the page of the given fragment and returns that page's list once loaded. */
	private XListView page(Class<? extends Fragment> cls, int index, int rows) throws Exception {
		// setup runs the whole lifecycle, so the tab host exists before the tab is changed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 3 is the one whose hosted activity is looked up below.
		main.getTabHost().setCurrentTab(3);
		// The tab's activity comes from the local activity manager by its tag, and its pager is
		// turned directly rather than by a swipe.
		FragmentActivity tab = (FragmentActivity) main.getLocalActivityManager().getActivity("tab_pcenter");
		((ViewPager) tab.findViewById(R.id.viewpager)).setCurrentItem(index);
		// A one-element array lets the lambda record the matching fragment. The last matching
		// fragment with a view wins.
		Fragment[] page = new Fragment[1];
		idleUntil(() -> {
			for (Fragment f : fragments(tab)) {
				page[0] = cls.isInstance(f) && f.getView() != null ? f : page[0];
			}
			return page[0] != null;
		});
		XListView list = (XListView) page[0].getView().findViewById(R.id.xListview);
		// The fragment can exist before its data arrives, so the row count is awaited separately.
		idleUntil(() -> rows(list) == rows);
		return list;
	}

	private static String title(ListView list, int row) {
		// title reads the row's R.id.item_issuer text, which the tests compare with the item
		// title.
		return ((TextView) row(list, row).findViewById(R.id.item_issuer)).getText().toString();
	}

	private static boolean loadMoreShown(XListView list) {
		// The footer content is visible while more pages may remain and is hidden once the last
		// page has loaded.
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	private void addNews(int count, String type) throws Exception {
		for (int i = 0; i < count; i++) {
			server.add("news", new JSONObject().put("type", type).put("title", "快讯" + i)
					.put("summry", "摘要").put("createTime", "2024-06-01"));
		}
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, x is fixed at 50 and metaState is 0. Only the
		// action and y vary between the calls.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	private static void pull(View list) {
		// A drag from y 100 to y 500, about 400 pixels downward, which the list handles as a
		// pull-to-refresh.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		touch(list, MotionEvent.ACTION_UP, 500);
	}

	@Test
	public void secondAndThirdPagesListTheirOwnTypeNewestFirst() throws Exception {
		// Each page lists only its own type, and row 0 holds that type's newest item.
		assertEquals("债市小幅调整", title(page(NewsTwoFragment.class, 1, 2), 0));
		assertEquals("理财小知识：分散", title(page(NewsThreeFragment.class, 2, 2), 0));
	}

	@Test
	public void tappingANewsRowOpensItsArticle() throws Exception {
		XListView list = page(NewsTwoFragment.class, 1, 2);
		// List position 2 is expected to open the article with id "3".
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));

		View screen = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get()
				.getWindow().getDecorView();
		// The article arrives after setup, so the title is awaited before the other fields are
		// read.
		idleUntil(() -> "基金发行提速".equals(((TextView) screen.findViewById(R.id.title)).getText().toString()));
		assertEquals("资讯详情", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
		assertEquals("2024-05-06", ((TextView) screen.findViewById(R.id.time)).getText().toString());
		assertEquals("编辑部", ((TextView) screen.findViewById(R.id.issuer)).getText().toString());
		assertEquals("本月新发基金数量较上月增加。", ((TextView) screen.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void anUnknownArticleShowsTheServersRefusal() throws Exception {
		// Id 999 matches no article, and the server's refusal text is shown as a toast.
		Intent intent = new Intent().putExtra("id", "999");
		Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
		idleUntil(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRecreatedArticleScreenHoldsOneArticle() throws Exception {
		ActivityController<NewsDetailActivity> screen = Robolectric
				.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", "1")).setup();
		// After recreate the manager must hold exactly one fragment, so the restored fragment and
		// the creation code do not each add one.
		screen.recreate();
		idleUntil(() -> "央行公布最新数据".equals(
				((TextView) screen.get().findViewById(R.id.title)).getText().toString()));
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void loadMoreAppendsTheNextPageAndStopsAtTheLast() throws Exception {
		// 14 added to the 2 seeded type-2 records gives 16. The first load shows 15, so the footer
		// must still offer more.
		addNews(14, "2");
		XListView list = page(NewsTwoFragment.class, 1, 15);
		assertEquals(true, loadMoreShown(list));
		// Tapping the footer content asks for the next page, which brings the 16th row. The footer
		// then hides because nothing is left.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> rows(list) == 16);
		assertEquals(false, loadMoreShown(list));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		addNews(14, "3");
		XListView list = page(NewsThreeFragment.class, 2, 15);
		// Uses the same 16-record setup, on the third page, for a retry after a failed /news/list
		// call.
		loadMoreAfterAFailure(server, list, "/news/list", 16);
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		XListView list = page(NewsThreeFragment.class, 2, 2);
		// The record is added after the first load, so only a new request can show it. The newest
		// row, "快讯0", comes first.
		addNews(1, "3");
		pull(list);
		idleUntil(() -> rows(list) == 3);
		assertEquals("快讯0", title(list, 0));
	}

	@Test
	public void aFailedPullDownKeepsTheRowsShown() throws Exception {
		XListView list = page(NewsThreeFragment.class, 2, 2);
		refreshAfterAFailure(server, list, () -> pull(list), "/news/list");
	}

	@Test
	public void aPullDownCutShortByLeavingTheTabCanBeMadeAgain() throws Exception {
		ActivityController<NewsHomeActivity> tab = Robolectric.buildActivity(NewsHomeActivity.class).setup();
		// Waits until the NewsHomeActivity has its page at index 1 before reading that page's
		// list.
		idleUntil(() -> page(tab.get(), 1) != null);
		ListView list = listOf(page(tab.get(), 1), 2);
		pull(list);
		// Leaving and returning to the tab between two pulls. The second pull must still complete
		// and leave the 2 rows.
		tab.pause().stop().start().resume();
		pull(list);
		listOf(page(tab.get(), 1), 2);
	}

	@Test
	public void aRecreatedNewsTabHoldsOneNewsHome() throws Exception {
		ActivityController<NewsHomeActivity> tab = Robolectric.buildActivity(NewsHomeActivity.class).setup();
		tab.recreate();
		// Only NewsHomeFragment instances are counted, so other fragments in the manager do not
		// affect the check.
		assertEquals(1, tab.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof NewsHomeFragment).count());
	}

	@Test
	public void thePersonalCentreIconSeesALoginMadeAfterTheTabOpened() throws Exception {
		NewsHomeActivity news = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
		// The same activity instance is clicked before and after logging in. It must open
		// LoginActivity first and PCenterHomeActivity afterward, so the login state cannot be
		// fixed when the tab is created.
		click(news, R.id.header_left_icon);
		started(news, LoginActivity.class);
		login("13800000004", "123456");
		click(news, R.id.header_left_icon);
		started(news, PCenterHomeActivity.class);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only looks at the owner's own class, so a field declared in a
		// superclass raises NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
