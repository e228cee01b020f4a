/*
 * Exercises SearchHistoryDbAdapter in a Robolectric application context. setUp stores four
 * entries, and the tests read them back through getDataList, with and without a type filter, and
 * remove them through the two deleteData overloads. The expected strings show that a listing
 * returns the newest entry first and leaves out the entry whose name is empty.
 */
package com.obvevex.mtia.bizz.database;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDbAdapterTest {
	private SearchHistoryDbAdapter mAdapter;

	@Before
	public void setUp() {
		mAdapter = new SearchHistoryDbAdapter(RuntimeEnvironment.getApplication());
		add(1, "黄金");
		add(2, "张老师");
		add(1, "股票");
		// The empty name is stored like the others, yet none of the listing assertions below
		// expect it to appear.
		add(1, "");
	}

	private void add(int type, String name) {
		SearchHistory history = new SearchHistory();
		history.setType(type);
		history.setName(name);
		mAdapter.addData(history);
	}

	private static String names(List<Persistence> list) {
		StringBuilder sb = new StringBuilder();
		for (Persistence p : list) {
			sb.append(((SearchHistory) p).getName()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void historyIsListedNewestFirstByTypeWithoutEmptyNames() {
		assertEquals("股票;张老师;黄金;", names(mAdapter.getDataList()));
		assertEquals("股票;黄金;", names(mAdapter.getDataList("type", new String[] { "1" })));
		assertEquals("张老师;", names(mAdapter.getDataList("type", new String[] { "2" })));
	}

	@Test
	public void deleteRemovesOneEntryOrAWholeType() {
		// The name exists only with type 1, so deleting it with type 2 matches nothing and all
		// three listed entries remain.
		mAdapter.deleteData("黄金", 2);
		assertEquals(3, mAdapter.getDataList().size());
		mAdapter.deleteData("黄金", 1);
		assertEquals("股票;", names(mAdapter.getDataList("type", new String[] { "1" })));
		// The one-argument overload removes every entry of type 1, so only the type 2 entry is
		// left.
		mAdapter.deleteData("1");
		assertEquals("张老师;", names(mAdapter.getDataList()));
	}
}
