/*
 * Opens MySearchActivity with a "tag" extra that picks its starting pager tab. Each test types
 * into a tab fragment's box, taps search, and checks the results, the history, the empty state or
 * the screen a result opens. The three tabs search messages, experts and news held by the
 * in-memory server, and tabs that page load more results with onLoadMore.
 */
package com.obvevex.mtia.model.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.goods.activities.IAMainActivity;
import com.obvevex.mtia.model.home.activities.HomeMessageDetailActivity;
import com.obvevex.mtia.model.home.activities.MySearchActivity;
import com.obvevex.mtia.model.home.fragment.SearchHomeFragment;
import com.obvevex.mtia.model.home.fragment.SearchIAFragment;
import com.obvevex.mtia.model.home.fragment.SearchNewsFragment;
import com.obvevex.mtia.model.msg.activities.NewsDetailActivity;
import com.obvevex.mtia.util.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The search screen (MySearchActivity) and its three tabs: messages, experts, news. */
public class SearchTest extends HomeTestBase {

	static MySearchActivity open(int tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySearchActivity.class).putExtra("tag", tag);
		return Robolectric.buildActivity(MySearchActivity.class, intent).setup().get();
	}

	/** Types the text into the tab's box and taps search; returns the result list. */
	static ListView search(Fragment tab, String text) {
		((EditText) view(tab, R.id.inputContent)).setText(text);
		// The list is returned at once, while results arrive later, so callers wait on its row
		// count.
		view(tab, R.id.search_btn).performClick();
		return view(tab, R.id.appraise_details_listview);
	}

	@Test
	public void searchOpensOnTheAskedTabAndBackCloses() {
		MySearchActivity screen = open(2);
		// A tag of 2 opens on the third tab.
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
		screen.findViewById(R.id.header_left_icon).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void messageSearchFindsMessagesAndKeepsItsHistory() throws Exception {
		MySearchActivity screen = open(0);
		SearchHomeFragment tab = fragment(screen, SearchHomeFragment.class);
		// "大盘" matches only mid 1, by expert 1. The row opens the detail screen and its avatar
		// opens the expert's page.
		ListView results = search(tab, "大盘");
		idleUntil(() -> rows(results) == 1);
		clickRow(results, 0);
		assertEquals(1, ((MyMessage) started(screen, HomeMessageDetailActivity.class).getSerializableExtra("message")).getmID());
		row(results, 0).findViewById(R.id.item_icon).performClick();
		assertEquals("1", ((MyMessage) started(screen, IAMainActivity.class).getSerializableExtra("message")).getmIssuerID());
		assertEquals("本周市场以震荡为主，关注成交量变化。", text(row(results, 0).findViewById(R.id.item_content)));

		// Clearing the box shows the history with the last word. Tapping a history row puts the
		// word back in the box, and the clear control empties and hides the history.
		view(tab, R.id.inputContent_del).performClick();
		ListView history = view(tab, R.id.history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("大盘", text(row(history, 0)));
		clickRow(history, 0);
		assertEquals("大盘", ((EditText) view(tab, R.id.inputContent)).getText().toString());
		view(tab, R.id.history_clear).performClick();
		assertEquals(0, rows(view(tab, R.id.history)));
		assertEquals(View.GONE, view(tab, R.id.history).getVisibility());
	}

	@Test
	public void blankSearchIsIgnoredAndNoMatchShowsTheEmptyState() throws Exception {
		SearchHomeFragment tab = fragment(open(0), SearchHomeFragment.class);
		// A blank query adds no history and leaves the result list hidden. A word with no match
		// shows the empty state instead.
		search(tab, "   ");
		assertEquals(0, rows(view(tab, R.id.history)));
		assertEquals(View.GONE, view(tab, R.id.appraise_details_listview).getVisibility());
		search(tab, "不存在的词");
		idleUntil(() -> view(tab, R.id.search_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void expertSearchOpensTheExpertsPage() throws Exception {
		MySearchActivity screen = open(1);
		// Only one expert matches "王". Opening the result passes issuer id "1".
		ListView results = search(fragment(screen, SearchIAFragment.class), "王");
		idleUntil(() -> rows(results) == 1);
		assertEquals("王老师", text(row(results, 0).findViewById(R.id.item_issuer)));
		clickRow(results, 0);
		assertEquals("1", ((MyMessage) started(screen, IAMainActivity.class).getSerializableExtra("message")).getmIssuerID());
	}

	@Test
	public void newsSearchOpensTheNews() throws Exception {
		MySearchActivity screen = open(2);
		ListView results = search(fragment(screen, SearchNewsFragment.class), "理财");
		// Two news items match "理财". The first one opens NewsDetailActivity with id "6".
		idleUntil(() -> rows(results) == 2);
		assertEquals("理财小知识：分散", text(row(results, 0).findViewById(R.id.item_issuer)));
		clickRow(results, 0);
		assertEquals("6", started(screen, NewsDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void aNewSearchShowsTheFirstPageOfTheWordInTheBox() throws Exception {
		// Sixteen messages and sixteen news items all titled 快讯i fill more than one page on the
		// message and news tabs.
		for (int i = 0; i < 16; i++) {
			server.add("messages", new JSONObject().put("userid", 2).put("title", "快讯" + i).put("fees", "0"));
			server.add("news", new JSONObject().put("title", "快讯" + i));
		}
		MySearchActivity screen = open(1);
		Fragment[] tabs = { fragment(screen, SearchHomeFragment.class), fragment(screen, SearchIAFragment.class),
				fragment(screen, SearchNewsFragment.class) };
		String[][] words = { { "快讯", "大盘" }, { "王", "李" }, { "快讯", "基金" } };
		for (int t = 0; t < 3; t++) {
			ListView results = search(tabs[t], words[t][0]);
			// The expert tab (t == 1) finds a single expert for "王". The other two tabs stop at a
			// first page of 15 rows and reach 16 after onLoadMore.
			int first = t == 1 ? 1 : 15;
			idleUntil(() -> rows(results) == first);
			if (t != 1) {
				((XListView.IXListViewListener) tabs[t]).onLoadMore();
				idleUntil(() -> rows(results) == 16);
			}
			// Each second word matches exactly one record on its tab. The new search must replace
			// the paged results with page one of that word, and the immediate layout() checks that
			// the adapter was told first.
			search(tabs[t], words[t][1]);
			layout(results);
			idleUntil(() -> rows(results) == 1);
		}
	}
}
