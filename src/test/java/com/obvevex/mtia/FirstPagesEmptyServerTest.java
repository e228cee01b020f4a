/*
 * Reruns FirstPagesTest's tab checks with seeded() returning false, so the server starts empty.
 * Each list test expects zero rows and the "暂无数据" text. The question tab test instead waits for
 * the toast "未添加推荐专家！".
 */
package com.obvevex.mtia;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The same first pages with nothing on the server: each shows its no-data state. */
public class FirstPagesEmptyServerTest extends FirstPagesTest {
	@Override
	protected boolean seeded() {
		return false;
	}

	@Test
	@Override
	public void homeTabListsTheServersMessages() throws Exception {
		listFilled(MainActivity.TAB_EDUCATION, 0, 0);
	}

	@Test
	@Override
	public void expertsTabListsTheServersExperts() throws Exception {
		listFilled("tab_mall", 1, 0);
	}

	@Test
	@Override
	public void newsTabListsTheServersNews() throws Exception {
		listFilled("tab_pcenter", 3, 0);
	}

	@Test
	@Override
	public void questionTabShowsTheRecommendedExpertsToALoggedOutUser() throws Exception {
		openTab(MainActivity.TAB_WEIBO, 2);
		idleUntil(() -> "未添加推荐专家！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
