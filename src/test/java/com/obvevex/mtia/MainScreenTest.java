package com.obvevex.mtia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestBase {

	static String label(TabWidget tabs, int i) {
		return ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.item_issuser)).getText().toString();
	}

	static int background(TabWidget tabs, int i) {
		return shadowOf(tabs.getChildTabViewAt(i).getBackground()).getCreatedFromResId();
	}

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
		assertEquals(R.drawable.main_bottom_pressed, background(tabs, 0));
		assertEquals(R.drawable.main_bottom_nol, background(tabs, 1));
		assertEquals(R.drawable.main_bottom_nol_last, background(tabs, 3));

		main.getTabHost().setCurrentTab(3);
		assertEquals(R.drawable.main_bottom_pressed, background(tabs, 3));
		assertEquals(R.drawable.main_bottom_nol, background(tabs, 0));
	}

	@Test
	public void questionTabIsLabelledByTheStoredUsersType() {
		storeUser("1", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("回答", label(main.getTabHost().getTabWidget(), 2));
	}

	@Test
	public void loginRebuildsTheTabsForTheNewUser() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity homeBefore = main.getLocalActivityManager().getActivity(MainActivity.TAB_EDUCATION);

		storeUser("2", "1");
		OnShopCarLisManager.getShopCarLisManager().onLoginedSuccessListener();

		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		assertEquals("回答", label(tabs, 2));
		assertNotSame(homeBefore, main.getLocalActivityManager().getActivity(MainActivity.TAB_EDUCATION));
		assertEquals(View.VISIBLE, main.getTabHost().getCurrentView().getVisibility());
	}
}
