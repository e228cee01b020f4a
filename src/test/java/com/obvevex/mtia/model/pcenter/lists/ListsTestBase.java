package com.obvevex.mtia.model.pcenter.lists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

/** Helpers of the personal centre's list tests: screens, their lists, dialogs and the server's records. */
abstract class ListsTestBase extends AppTestBase {
	static final String USER = "13800000004", EXPERT = "13900000001", PWD = "123456";

	/** Starts the screen with a copy of the Intent made through a Parcel, as the system hands it on. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// The round trip through a Parcel means an extra that cannot be written to a Parcel fails
		// here, as it would on a device.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The Parcel must be rewound before it is read back.
		parcel.setDataPosition(0);
		T activity = Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		parcel.recycle();
		// Idling runs the work the screen posted while starting.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The list of the screen's page of the given fragment class, once it shows the given rows. */
	static ListView list(FragmentActivity screen, Class<? extends Fragment> cls, int id, int rows) throws Exception {
		// The array lets the lambda hand the list out.
		ListView[] list = new ListView[1];
		idleUntil(() -> {
			for (Fragment f : fragments(screen)) {
				// A fragment has no view before it is created, so it is skipped until it has one.
				// The last match wins.
				if (cls.isInstance(f) && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(id);
				}
			}
			// Waits until both the list exists and it shows exactly the given number of rows.
			return list[0] != null && rows(list[0]) == rows;
		});
		return list[0];
	}

	static ListView list(FragmentActivity screen, Class<? extends Fragment> cls, int rows) throws Exception {
		return list(screen, cls, R.id.xListview, rows);
	}

	static void longPressRow(ListView list, int item) {
		// The listener gets the adapter position, which counts the header rows. Item 0 with one
		// header is position 1.
		int position = item + list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, item), position, position);
	}

	/** Taps "确定" in the dialog on top. */
	static void confirm() {
		// This throws if no dialog has been shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void awaitToast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Today shifted by whole months, in the local time zone. With -12 it gives the same date and
	 * time a year earlier.
	 */
	static String time(int months) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
	}

	/** A paid order of the buyer for months of the expert's service (as PayRoutes keeps them). */
	JSONObject paidOrder(int buyer, int expert, String price, String createTime, String expireTime) throws Exception {
		return server.add("orders", new JSONObject().put("userid", String.valueOf(buyer))
				.put("target", String.valueOf(expert)).put("times", "1").put("price", price).put("status", "1")
				.put("createTime", createTime).put("expireTime", expireTime));
	}

	@SuppressWarnings("unchecked")
	void follow(int fan, int expert) throws Exception {
		// The server's follows are a private set of "fan>expert" keys. follow(4, 1) adds "4>1".
		Field follows = server.getClass().getDeclaredField("follows");
		follows.setAccessible(true);
		((Set<String>) follows.get(server)).add(fan + ">" + expert);
	}
}
