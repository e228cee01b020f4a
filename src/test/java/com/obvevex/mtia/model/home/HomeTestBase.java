package com.obvevex.mtia.model.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.bean.MyMessage;
import com.renrezo.net.RequestManager;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Semaphore;

import server.BackendServer;

/** Helpers of the home part's tests: fragments of a screen, their views, started screens. */
abstract class HomeTestBase extends AppTestBase {

	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		for (Fragment f : fragments(activity)) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Fragment f, int id) {
		return (T) f.getView().findViewById(id);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static void idleUntilToast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A layout pass that moves the list, as when a view above it changes: the list lays out its rows
	 * again without being measured, and throws if its adapter's count changed unannounced.
	 */
	static void layout(ListView list) {
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
	}

	/** The server's routes, by path. */
	@SuppressWarnings("unchecked")
	Map<String, BackendServer.Route> routes() throws Exception {
		Field f = BackendServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		return (Map<String, BackendServer.Route>) f.get(server);
	}

	/** Holds the server's answers on the path until the returned gate is released. */
	Semaphore hold(String path) throws Exception {
		BackendServer.Route real = routes().get(path);
		Semaphore gate = new Semaphore(0);
		routes().put(path, c -> {
			gate.acquireUninterruptibly();
			return real.answer(c);
		});
		return gate;
	}

	/** Runs the main looper until every request sent has been answered to its listener. */
	static void idleUntilAnswered() throws Exception {
		idleUntil(() -> {
			boolean[] pending = { false };
			RequestManager.getRequestQueue().cancelAll(r -> {
				pending[0] = true;
				return false;
			});
			return !pending[0];
		});
	}

	static MyMessage message(int mid, String issuer) {
		MyMessage m = new MyMessage();
		m.setmID(mid);
		m.setmIssuerID(issuer);
		return m;
	}
}
