package com.obvevex.mtia.model.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
