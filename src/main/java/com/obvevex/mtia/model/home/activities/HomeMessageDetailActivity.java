/*
 * Shows a HomeMessageDetailFragment full screen, adding it only when the activity is not being
 * restored from saved state.
 */
package com.obvevex.mtia.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.home.fragment.HomeMessageDetailFragment;

/**
 * 师训详情: hosts HomeMessageDetailFragment, which reads the "message" extra.
 */
public class HomeMessageDetailActivity extends BaseActivity {
	private HomeMessageDetailFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is recreated, its fragment comes back from saved state. This guard
		// prevents a second instance, and mFragment then remains null.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (HomeMessageDetailFragment) HomeMessageDetailFragment
				.instantiate(HomeMessageDetailActivity.this,
						HomeMessageDetailFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		// The fragment is placed in the window's content root, so the activity uses no layout
		// file.
		ft.commit();
	}
}
