/*
 * Drives MainActivity's bottom tab bar: its labels and background drawables, the question tab's
 * label for a stored user, and the rebuild of the tabs after a login event. It also checks that
 * screens recreated from saved state hold a single top-level fragment. Users are written straight
 * into SharePreferenceUtils, except in the last test, which logs in on the server first.
 */
package com.obvevex.mtia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.ask.activities.AskHomeActivity;
import com.obvevex.mtia.model.goods.activities.IAListActivity;
import com.obvevex.mtia.model.home.activities.HomeActivity;
import com.obvevex.mtia.model.home.activities.MySearchActivity;
import com.obvevex.mtia.model.msg.activities.NewsHomeActivity;
import com.obvevex.mtia.model.pcenter.activities.FeedbackActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.MyFansActivity;
import com.obvevex.mtia.model.pcenter.activities.MyPublishActivity;
import com.obvevex.mtia.model.pcenter.activities.MyServiceActivity;
import com.obvevex.mtia.model.pcenter.mymessage.activities.MyMessageActivity;
import com.obvevex.mtia.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestBase {

	/**
	 * Reads the R.id.item_issuser text inside tab i's indicator view.
	 */
	static String label(TabWidget tabs, int i) {
		return ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.item_issuser)).getText().toString();
	}

	static int background(TabWidget tabs, int i) {
		// Robolectric's shadow records the resource id the drawable was created from, so it can be
		// compared with R.drawable constants.
		return shadowOf(tabs.getChildTabViewAt(i).getBackground()).getCreatedFromResId();
	}

	/**
	 * Stores a user with only uid, type and the token "t"+uid (uid "2" gives "t2"). Every other
	 * field is left unset.
	 */
	static void storeUser(String uid, String type) {
		UserInfo user = new UserInfo();
		user.setUid(uid);
		user.setType(type);
		user.setToken("t" + uid);
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
	}

	@Test
	public void mainScreenShowsFourTabsAndStylesTheSelectedOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		assertEquals("首页", label(tabs, 0));
		assertEquals("专家", label(tabs, 1));
		assertEquals("提问", label(tabs, 2));
		assertEquals("资讯", label(tabs, 3));
		// Tab 0 is selected at start, so only it has the pressed background, and the last tab uses
		// its own unselected drawable.
		assertEquals(R.drawable.main_bottom_pressed, background(tabs, 0));
		assertEquals(R.drawable.main_bottom_nol, background(tabs, 1));
		assertEquals(R.drawable.main_bottom_nol_last, background(tabs, 3));

		// Switching tabs must move the pressed background to tab 3 and give tab 0 the plain one.
		main.getTabHost().setCurrentTab(3);
		assertEquals(R.drawable.main_bottom_pressed, background(tabs, 3));
		assertEquals(R.drawable.main_bottom_nol, background(tabs, 0));
	}

	@Test
	public void questionTabIsLabelledByTheStoredUsersType() {
		// A stored user of type "1" changes the question tab's label from "提问" to "回答".
		storeUser("1", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("回答", label(main.getTabHost().getTabWidget(), 2));
	}

	@Test
	public void loginRebuildsTheTabsForTheNewUser() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity homeBefore = main.getLocalActivityManager().getActivity(MainActivity.TAB_EDUCATION);

		storeUser("2", "1");
		// Fires the login-success callback directly, without the login screen. MainActivity must
		// then rebuild its tabs from the newly stored user.
		OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();

		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		assertEquals("回答", label(tabs, 2));
		// A different home tab activity shows the tabs were rebuilt, not just relabelled.
		assertNotSame(homeBefore, main.getLocalActivityManager().getActivity(MainActivity.TAB_EDUCATION));
		// After the rebuild, the current tab's content must still be visible.
		assertEquals(View.VISIBLE, main.getTabHost().getCurrentView().getVisibility());
	}

	@Test
	public void aRecreatedScreenHoldsOnlyItsOneRestoredFragment() throws Exception {
		login("13900000001", "123456");
		for (Class<? extends FragmentActivity> cls : java.util.Arrays.asList(LoginActivity.class,
				FeedbackActivity.class, MyFansActivity.class, MyPublishActivity.class, MyServiceActivity.class,
				MyMessageActivity.class, HomeActivity.class, MySearchActivity.class, AskHomeActivity.class,
				IAListActivity.class, NewsHomeActivity.class)) {
			ActivityController<? extends FragmentActivity> screen = Robolectric
					.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("tag", 0)).setup();
			// recreate destroys and rebuilds the activity from its saved state. Fragments restored
			// from that state and fragments added again in onCreate would both show up in the
			// count below.
			screen.recreate();
			shadowOf(Looper.getMainLooper()).idle();
			int count = 0;
			for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
				// The support FragmentManager's list can hold null slots, and these are not
				// counted.
				count += f == null ? 0 : 1;
			}
			// one screen fragment; a pager's pages sit in that fragment's own manager
			assertEquals(cls.getSimpleName(), 1, count);
		}
	}
}
