/*
 * Follows the entry path. GuideActivity shows a three-page pager on the first run, and a tap on
 * the open button of the last page starts SplashActivity; later runs skip straight to the splash.
 * SplashActivity starts ServiceForStatistic and, once its fade ends, starts MainActivity. next
 * reads the class of the activity that an activity last asked to start.
 */
package com.obvevex.mtia.model.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.MainActivity;
import com.obvevex.mtia.R;
import com.obvevex.mtia.model.enter.activity.GuideActivity;
import com.obvevex.mtia.model.enter.activity.ServiceForStatistic;
import com.obvevex.mtia.model.enter.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartPathTest extends AppTestBase {

	private static String next(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns null instead of failing when nothing was started.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideAndLaterRunsGoStraightToTheSplash() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.id_guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		View open = guide.findViewById(R.id.open);
		assertEquals(View.GONE, open.getVisibility());

		// The open button appears only after a delay on the last page, so the looper is advanced
		// by one second before the check.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());

		// A second guide finishes at once and goes straight to the splash, so finishing the guide
		// is remembered across launches.
		GuideActivity second = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(second.isFinishing());
		assertEquals(SplashActivity.class.getName(), next(second));
	}

	@Test
	public void leavingTheLastGuidePageEarlyDoesNotShowTheButton() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.id_guide_viewpager);
		pager.setCurrentItem(2);
		// Moving away from the last page before the delay ends must keep the button hidden, even
		// after two seconds pass.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, guide.findViewById(R.id.open).getVisibility());
	}

	@Test
	public void splashStartsTheServiceAndOpensTheMainScreenWhenItsFadeEnds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(ServiceForStatistic.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// Advancing 2100 ms is enough for the fade to end and for the main screen to be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(MainActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
	}
}
