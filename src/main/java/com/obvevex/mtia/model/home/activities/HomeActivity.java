/*
 * On a fresh start, this home tab activity shows a HomeFragment as its entire content.
 */
package com.obvevex.mtia.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseHomeActivity;
import com.obvevex.mtia.model.home.fragment.HomeFragment;

/**
 * 首页标签页: hosts HomeFragment.
 */
public class HomeActivity extends BaseHomeActivity {
	private HomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When saved state exists, the restored fragment is reused. Adding it again would put two
		// copies on screen, and mFragment is not assigned.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// Tab page: the fragment reads no extras and fills the whole tab.
		mFragment = (HomeFragment) HomeFragment
				.instantiate(HomeActivity.this,
						HomeFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		// The commit is carried out asynchronously by the fragment manager, not during this call.
		ft.commit();
	}
}
