package com.obvevex.mtia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.bizz.shopcar.ShopCar;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.view.XListView;
import com.renrezo.net.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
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
		// SharePreferenceUtils is cleared by field name, and the other classes by their field of
		// their own type. This runs before any screen is built, so no screen picks up the previous
		// test's user or context.
		clearStatic(SharePreferenceUtils.class, "sharePreferenceUtils");
		clearStatic(UserInfo.class, null);
		clearStatic(OnShopCarLisManager.class, null);
		clearStatic(ShopCar.class, null);
		server = BackendServer.start(seeded());
		// The port is known only after start. This must be set before an activity sends its first
		// request.
		System.setProperty(RequestManager.SERVER_PROPERTY, server.baseUrl());
	}

	@After
	public void stopServer() {
		// Cleared so that requests after this test, or in other test classes, keep their own urls
		// instead of going to a stopped port.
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
		// The user is stored in the same preferences the app reads, so screens built after this
		// see it as logged in.
		SharePreferenceUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveUserInfo(user);
		return user;
	}

	/** Sets the static field of the given name, or the one static field of the class's own type, to null. */
	private static void clearStatic(Class<?> cls, String name) throws Exception {
		// Only fields declared in cls itself are checked. With a null name, a field must be of
		// exactly type cls, not a subtype.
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
		// The deadline is 10 s of real time. The condition is checked first, so one that already
		// holds returns without idling.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// Each round gives the server and Volley threads 20 ms of real time, then runs 20 ms
			// of main-looper time so their deliveries reach the listeners.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The stand-in server's routes, by path (or act/op key). */
	@SuppressWarnings("unchecked")
	protected static Map<String, BackendServer.Route> routes(BackendServer server) throws Exception {
		Field f = BackendServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		// This is the server's live map, so a put here changes how later requests are answered.
		return (Map<String, BackendServer.Route>) f.get(server);
	}

	/** Makes the server's next call of the path fail; the flag tells when it has. */
	protected static AtomicBoolean failOnce(BackendServer server, String path) throws Exception {
		// This captures the current route, so failOnce on the same path twice wraps the wrapper. A
		// path missing from the map makes the second call throw NullPointerException.
		BackendServer.Route real = routes(server).get(path);
		AtomicBoolean failed = new AtomicBoolean();
		routes(server).put(path, c -> {
			// compareAndSet makes exactly one call fail even when server threads answer at the
			// same time. All later calls go to the real route.
			if (failed.compareAndSet(false, true)) {
				throw new IllegalStateException("server down once");
			}
			return real.answer(c);
		});
		return failed;
	}

	/** Loads more on the list once while the path fails, then again: the list shows the given rows. */
	protected static void loadMoreAfterAFailure(BackendServer server, ListView list, String path, int rows)
			throws Exception {
		AtomicBoolean failed = failOnce(server, path);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		// The wait covers both the failure and the footer hint showing again. Otherwise the second
		// click could come while the first load is still running.
		idleUntil(() -> failed.get()
				&& footer.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE);
		footer.performClick();
		idleUntil(() -> rows(list) == rows);
	}

	/** Refreshes the list while the path fails once: the list keeps the rows it showed. */
	protected static void refreshAfterAFailure(BackendServer server, ListView list, Runnable refresh, String path)
			throws Exception {
		// The row count is taken before the failure is set up, because that count is what must
		// survive.
		int shown = rows(list);
		AtomicBoolean failed = failOnce(server, path);
		refresh.run();
		idleUntil(failed::get);
		// The failure flag is set on the server thread. The error must also reach the app's
		// listener before the rows are compared.
		idleUntilAnswered();
		assertEquals(shown, rows(list));
	}

	/** Holds the server's answers on the path until the returned gate is released. */
	protected static Semaphore hold(BackendServer server, String path) throws Exception {
		BackendServer.Route real = routes(server).get(path);
		// With zero permits, every answer on the path waits. Each release(n) lets n answers
		// through, and the route stays wrapped for the rest of the test.
		Semaphore gate = new Semaphore(0);
		routes(server).put(path, c -> {
			gate.acquireUninterruptibly();
			return real.answer(c);
		});
		return gate;
	}

	/** Runs the main looper until every request sent has been answered to its listener. */
	protected static void idleUntilAnswered() throws Exception {
		idleUntil(() -> {
			boolean[] pending = { false };
			// The filter never returns true, so nothing is cancelled; it only detects whether any
			// request is still queued. Volley removes a request only after delivering it on the
			// main thread.
			RequestManager.getRequestQueue().cancelAll(r -> {
				pending[0] = true;
				return false;
			});
			return !pending[0];
		});
	}

	/** The screen's fragments and those nested in them (a pager's pages live in its host's child manager). */
	protected static List<Fragment> fragments(FragmentActivity a) {
		List<Fragment> all = new ArrayList<Fragment>();
		addFragments(a.getSupportFragmentManager(), all);
		return all;
	}

	private static void addFragments(FragmentManager fm, List<Fragment> all) {
		if (fm.getFragments() != null) {
			// The list is copied before walking it. Null slots are kept in the result, but only
			// added fragments are searched for children.
			for (Fragment f : new ArrayList<Fragment>(fm.getFragments())) {
				all.add(f);
				if (f != null && f.isAdded()) {
					addFragments(f.getChildFragmentManager(), all);
				}
			}
		}
	}

	/** The fragment the screen's pager (R.id.viewpager) shows as page i. */
	protected static Fragment pageFragment(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// The pager's adapter must be a FragmentStatePagerAdapter, or this throws
		// ClassCastException.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
	}

	/** Page i of the screen's pager (R.id.viewpager). */
	protected static View page(Activity a, int i) {
		return pageFragment(a, i).getView();
	}

	/** Refreshes page i's list (of the given rows), lays it out anew before the reply comes, then waits for the rows again. */
	protected static void refreshAndLayOut(Activity a, int i, int rows) throws Exception {
		ListView list = listOf(page(a, i), rows);
		((XListView.IXListViewListener) pageFragment(a, i)).onRefresh();
		// The extra pixel changes the list's bounds, so layout really runs again while the reply
		// is still pending.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
		idleUntilAnswered();
		listOf(page(a, i), rows);
	}

	/** The text of the TextView of the given id under root; null when root holds none. */
	protected static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list's rows, without its header and footer views; 0 while it has no adapter. */
	protected static int rows(ListView list) {
		// The adapter's count includes header and footer views. For example, 6 with one header and
		// one footer is 4 rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list of a page, once it shows the given number of rows (and "暂无数据" exactly when none). */
	protected static ListView listOf(View page, int expected) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.xListview);
		// The no-data text must show exactly when the expected count is 0, so an empty list still
		// loading does not pass for one with rows.
		idleUntil(() -> rows(list) == expected && (expected == 0) == "暂无数据".equals(text(page, R.id.nodata)));
		return list;
	}

	/** The row view of the list's item (after its header views), as the adapter binds it now. */
	protected static View row(ListView list, int item) {
		// Passing no convertView builds a fresh row from the adapter's current data.
		return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
	}

	protected static void clickRow(ListView list, int item) {
		int position = item + list.getHeaderViewsCount();
		// The id passed is the position, the same as the row's position in the list.
		list.performItemClick(row(list, item), position, position);
	}

	/** Clicks the view of the given id under root and runs what the click posted to the main looper. */
	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		// performClick runs the listener at once. idle then runs what the listener posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** The next screen the activity started, checked to be of the given class. */
	protected static Intent started(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Class names are compared, so a missing start fails as expected-name versus null instead
		// of throwing NullPointerException. Robolectric removes the intent it returns, so a second
		// call sees the next one.
		assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen the given one has just started, with the Intent it was given. */
	protected static <T extends Activity> T openNext(Activity from, Class<T> cls) {
		T activity = Robolectric.buildActivity(cls, started(from, cls)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
