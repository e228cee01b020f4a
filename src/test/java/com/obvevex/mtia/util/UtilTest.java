/*
 * Checks that a login stores the username in the "hylmtia" preferences and removes any stored
 * password. It checks that a ManagerListener listener may unregister itself inside its own
 * callback without stopping the others from being called. It checks that a SpinnersDialog reports
 * each province, city and county pick with its level flag, and sends no picks to a lower wheel
 * whose list is missing or empty.
 */
package com.obvevex.mtia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.Product;
import com.obvevex.mtia.util.view.wheel.SpinnersDialog;
import com.obvevex.mtia.util.view.wheel.WheelView;
import com.renrezo.bean.Area;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilTest extends AppTestBase {

	@Test
	public void aLoginKeepsNoPasswordInThePreferences() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hylmtia",
				Context.MODE_PRIVATE);
		// A password is planted first, so the test proves login removes it rather than merely not
		// writing one.
		prefs.edit().putString("pass", "old").commit();
		login("13800000004", "123456");
		assertEquals("13800000004", prefs.getString("username", null));
		assertFalse(prefs.contains("pass"));
	}

	@Test
	public void aListenerThatLeavesInItsCallbackLetsTheOthersBeCalled() {
		final List<String> calls = new ArrayList<String>();
		final ManagerListener manager = ManagerListener.newManagerListener();
		ManagerListener.productCollectListener once = new ManagerListener.productCollectListener() {
			public void onproductCollectNotify(Product product) {
				calls.add("once");
				// Unregistering from inside the callback happens while the notification is still
				// going through the listeners.
				manager.onUnRegisterproductCollectListener(this);
			}

			public void onproductCancelNotify(Product product) {
			}
		};
		ManagerListener.productCollectListener stays = new ManagerListener.productCollectListener() {
			public void onproductCollectNotify(Product product) {
				calls.add("stays");
			}

			public void onproductCancelNotify(Product product) {
			}
		};
		manager.onRegisterproductCollectListener(once);
		manager.onRegisterproductCollectListener(stays);
		manager.notifyproductCollectListener(new Product());
		manager.notifyproductCollectListener(new Product());
		manager.onUnRegisterproductCollectListener(stays);
		// The first notification reaches both listeners; the second reaches only stays.
		assertEquals("[once, stays, stays]", calls.toString());
	}

	private static Area area(int id, String name) {
		Area area = new Area();
		area.setmId(id);
		area.setmName(name);
		return area;
	}

	@Test
	public void aProvinceOrCityWithoutChoicesEmptiesTheWheelsBelowIt() {
		// p2 has no city entry at all and p3 an empty list; likewise c2 has no county entry and c3
		// an empty one.
		Area p1 = area(1, "广东省"), p2 = area(2, "台湾省"), p3 = area(3, "香港");
		Area c1 = area(11, "深圳市"), c2 = area(12, "东莞市"), c3 = area(13, "中山市");
		Map<Area, ArrayList<Area>> cities = new HashMap<Area, ArrayList<Area>>();
		cities.put(p1, new ArrayList<Area>(Arrays.asList(c1, c2, c3)));
		cities.put(p3, new ArrayList<Area>());
		Map<Area, ArrayList<Area>> counties = new HashMap<Area, ArrayList<Area>>();
		counties.put(c1, new ArrayList<Area>(Arrays.asList(area(111, "南山区"), area(112, "福田区"))));
		counties.put(c3, new ArrayList<Area>());
		final List<String> picks = new ArrayList<String>();
		ManagerListener.spinnerClickListener listener = new ManagerListener.spinnerClickListener() {
			public void onClickNotify(Area area, int flag) {
				picks.add(flag + area.getmName());
			}
		};
		// The listener is removed in the finally block, so it is not left registered when the test
		// fails.
		ManagerListener.newManagerListener().onRegisterSpinnerClickListener(listener);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			SpinnersDialog dialog = new SpinnersDialog(activity, new ArrayList<Area>(Arrays.asList(p1, p2, p3)),
					cities, counties);
			dialog.show();
			WheelView province = (WheelView) dialog.findViewById(R.id.id_province);
			WheelView city = (WheelView) dialog.findViewById(R.id.id_city);
			WheelView county = (WheelView) dialog.findViewById(R.id.id_county);
			city.setCurrentItem(1);
			county.setCurrentItem(1);
			city.setCurrentItem(2);
			province.setCurrentItem(1);
			province.setCurrentItem(2);
			// Showing the dialog picks 0广东省, 1深圳市 and 2南山区. City 1 gives 1东莞市 and no county pick,
			// so the county move records nothing; city 2 gives 1中山市; provinces 1 and 2 give 0台湾省
			// and 0香港 with no city pick.
			assertEquals("[0广东省, 1深圳市, 2南山区, 1东莞市, 1中山市, 0台湾省, 0香港]", picks.toString());
			// A dialog with no provinces at all must still show without throwing.
			new SpinnersDialog(activity, new ArrayList<Area>(), cities, counties).show();
		} finally {
			ManagerListener.newManagerListener().onUnRegisterSpinnerClickListener(listener);
		}
	}
}
