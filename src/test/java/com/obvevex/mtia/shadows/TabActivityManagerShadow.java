/*
 * Builds a tab's activity the first time its id is started, through ActivityController with
 * create, start and resume, and caches it under that id; later starts reuse the cached controller
 * and only move the current id. The lookups read that cache, and removeAllActivities pauses, stops
 * and destroys every cached activity before emptying it.
 */
package com.obvevex.mtia.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host side: Robolectric cannot run the framework's LocalActivityManager, so each tab's activity
 * is built here once per tab id, as the phone would start it, and its window goes into the tab.
 */
@Implements(LocalActivityManager.class)
public class TabActivityManagerShadow {
	/**
	 * Insertion order keeps teardown in the order the tabs were first started.
	 */
	private final Map<String, ActivityController<? extends Activity>> mActivities = new LinkedHashMap<>();
	private String mCurrentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = mActivities.get(id);
		if (controller == null) {
			// The intent must name its component, because the class to build comes from it.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			controller = Robolectric.buildActivity(cls, intent).create().start().resume();
			mActivities.put(id, controller);
		}
		mCurrentId = id;
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		// Before any start, or after removeAllActivities, the current id is null and no activity
		// is found.
		return getActivity(mCurrentId);
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = mActivities.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected void removeAllActivities() {
		for (ActivityController<? extends Activity> controller : mActivities.values()) {
			// Teardown follows the lifecycle order of pause, stop, then destroy.
			controller.pause().stop().destroy();
		}
		mActivities.clear();
		mCurrentId = null;
	}
}
