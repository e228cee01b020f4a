package com.obvevex.mtia.model.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.bean.MyMessage;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the home part's tests: fragments of a screen, their views, started screens. */
abstract class HomeTestBase extends AppTestBase {

	/**
	 * Returns the first fragment of the class among the activity's fragments, and fails the test
	 * if there is none.
	 */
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
		// Unchecked cast: a view of another type fails with ClassCastException where the caller
		// assigns it.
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
		// Shifts the list down one pixel and keeps its height, so only a layout runs, not a
		// measure.
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
	}

	/**
	 * Only mid and issuer are set, as a list row passes them. The screens under test load the rest
	 * by mid.
	 */
	static MyMessage message(int mid, String issuer) {
		MyMessage m = new MyMessage();
		m.setmID(mid);
		m.setmIssuerID(issuer);
		return m;
	}
}
