package com.obvevex.mtia.model.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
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

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of the adapter's item (after the list's header views). */
	static View row(ListView list, int item) {
		return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
	}

	static void clickRow(ListView list, int item) {
		int position = item + list.getHeaderViewsCount();
		list.performItemClick(row(list, item), position, position);
	}

	/** The next screen the activity started, checked to be of the given class. */
	static Intent started(Activity activity, Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	static void idleUntilToast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static MyMessage message(int mid, String issuer) {
		MyMessage m = new MyMessage();
		m.setmID(mid);
		m.setmIssuerID(issuer);
		return m;
	}
}
