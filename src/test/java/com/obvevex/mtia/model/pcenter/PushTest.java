/*
 * Robolectric tests of the app's JPush handling. Each test broadcasts an Intent shaped like a
 * JPush delivery and idles the main looper so the app's receiver runs, then checks the
 * notification manager or the next started activity. A received custom message must become a
 * notification whose content intent opens MainActivity with the text under "msg". An opened
 * notification must start MainActivity directly. The settings push switch decides whether a
 * message is shown at all.
 */
package com.obvevex.mtia.model.pcenter;

import static com.obvevex.mtia.model.pcenter.AccountTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.MainActivity;
import com.obvevex.mtia.R;
import com.obvevex.mtia.model.pcenter.activities.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTestBase {

	/**
	 * The category and package name the app, so the broadcast is delivered to its receiver. The
	 * message text travels in JPushInterface.EXTRA_MESSAGE.
	 */
	private static Intent push(String action) {
		return new Intent(action).addCategory("com.obvevex.mtia").setPackage("com.obvevex.mtia")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "王老师发布了新观点");
	}

	@Test
	public void aPushedMessageBecomesANotificationThatOpensTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED));
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("王老师发布了新观点", shadowOf(notification).getContentText());
		// A PendingIntent does not expose the Intent it wraps, so the saved Intent is read through
		// the shadow.
		Intent target = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("王老师发布了新观点", target.getStringExtra("msg"));
	}

	@Test
	public void theSettingsPushSwitchStopsAndRestartsNotifications() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		SettingActivity settings = open(SettingActivity.class);
		// The first tap turns push off, so the message must produce no notification. A second tap
		// turns it back on, and the next message must produce one. This shows the receiver checks
		// the setting on each message.
		click(settings, R.id.setting_push_switch);
		app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).size());

		click(settings, R.id.setting_push_switch);
		app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	public void anOpenedNotificationOpensTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
