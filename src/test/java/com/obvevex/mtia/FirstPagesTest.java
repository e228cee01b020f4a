/*
 * Opens MainActivity, switches its tab host to an index and takes that tab's embedded activity by
 * tag. It then polls the main looper until a list appears and shows the expected rows. first
 * searches the view tree depth-first, checking a view before its children, so the earliest match
 * in child order wins. Subclasses reuse openTab and listFilled with different server data.
 */
package com.obvevex.mtia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvevex.mtia.util.view.HorizontalListView;
import com.obvevex.mtia.util.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each tab's first page lists what the stand-in server holds (seed: 4 messages, newest first, 3 experts, 2 recommended, 2 news of type 1). */
public class FirstPagesTest extends AppTestBase {

	/** The first view of the given class in the tab's window: the pager's first page comes first. */
	static <T extends View> T first(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = first(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected View openTab(String tag, int index) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The index picks the tab shown, while the tag looks up its activity, so both must name
		// the same tab.
		main.getTabHost().setCurrentTab(index);
		final Activity tab = main.getLocalActivityManager().getActivity(tag);
		// Waits for either list type because the question tab shows a HorizontalListView, while
		// the other tabs show an XListView.
		idleUntil(() -> first(tab.getWindow().getDecorView(), XListView.class) != null
				|| first(tab.getWindow().getDecorView(), HorizontalListView.class) != null);
		return tab.getWindow().getDecorView();
	}

	protected View listFilled(String tag, int index, int expectedRows) throws Exception {
		final View root = openTab(tag, index);
		final XListView list = first(root, XListView.class);
		final View page = (View) list.getParent();
		// The no-data text must show exactly when the list is empty: (rows == 0) is compared with
		// whether R.id.nodata reads "暂无数据". So with 4 rows the text must be absent or different.
		idleUntil(() -> rows(list) == expectedRows && rows(list) == 0 == "暂无数据".equals(text(page, R.id.nodata)));
		return list;
	}

	@Test
	public void homeTabListsTheServersMessages() throws Exception {
		View list = listFilled(MainActivity.TAB_EDUCATION, 0, 4);
		// getChildAt(1) is the list's second laid-out child view, not adapter item 1.
		assertEquals("家庭理财三步走", text(((ListView) list).getChildAt(1), R.id.item_title));
	}

	@Test
	public void expertsTabListsTheServersExperts() throws Exception {
		listFilled("tab_mall", 1, 3);
	}

	@Test
	public void newsTabListsTheServersNews() throws Exception {
		listFilled("tab_pcenter", 3, 2);
	}

	@Test
	public void questionTabShowsTheRecommendedExpertsToALoggedOutUser() throws Exception {
		final AdapterView<?> experts = first(openTab(MainActivity.TAB_WEIBO, 2), HorizontalListView.class);
		// Two recommended experts in the seed data mean the adapter must report 2 items.
		idleUntil(() -> experts.getAdapter() != null && experts.getAdapter().getCount() == 2);
	}
}
