/*
 * Decides where the app starts. If the first-run flag is off, it goes straight to the splash
 * screen. Otherwise it shows the guide fragment full screen.
 */
package com.obvevex.mtia.model.enter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.enter.fragment.GuideFragment;
import com.obvevex.mtia.util.SharePreferenceUtils;

/***
 * 启动入口：首次运行显示引导页，之后直接进入启动界面
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish removes this activity from the back stack, so Back from the splash does not come
		// back here. The return stops the guide from being added.
		if (!SharePreferenceUtils.getInstance(this).isFirst()) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			return;
		}
		// The guide's last page marks it seen and opens the splash.
		Fragment guide = Fragment.instantiate(this, GuideFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment becomes the root content of the window, with no layout file.
		ft.add(android.R.id.content, guide);
		ft.commit();
	}
}
