package com.obvevex.mtia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.renrezo.net.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Starts the stand-in backend for each test, points the app at it, and clears the app's
 * process-wide singletons that would otherwise outlive Robolectric's per-test application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;

	/** Whether the server starts with its seed data; a test of empty lists overrides this. */
	protected boolean seeded() {
		return true;
	}

	@Before
	public void startServer() throws Exception {
		clearStatic(SharePreferenceUtils.class, "sharePreferenceUtils");
		clearStatic(UserInfo.class, null);
		clearStatic(OnShopCarLisManager.class, null);
		server = BackendServer.start(seeded());
		System.setProperty(RequestManager.SERVER_PROPERTY, server.baseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty(RequestManager.SERVER_PROPERTY);
		server.stop();
	}

	/** Logs a stored user in on the server and stores it as the app's logged-in user, as the login screen does. */
	protected UserInfo login(String userName, String pwd) {
		org.json.JSONObject record = server.login(userName, pwd);
		UserInfo user = new UserInfo();
		user.setUid(record.optString("id"));
		user.setToken(record.optString("token"));
		user.setType(record.optString("type"));
		user.setUsername(userName);
		user.setNickname(record.optString("nickname"));
		user.setPass(pwd);
		SharePreferenceUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveUserInfo(user);
		return user;
	}

	/** Sets the static field of the given name, or the one static field of the class's own type, to null. */
	private static void clearStatic(Class<?> cls, String name) throws Exception {
		for (Field f : cls.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
					&& (name != null ? f.getName().equals(name) : f.getType() == cls)) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
