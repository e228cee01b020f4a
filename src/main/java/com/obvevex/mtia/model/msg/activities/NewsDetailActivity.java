/*
 * Shows news details by adding a NewsDetailFragment, built without arguments, to the activity's
 * whole content area.
 */
package com.obvevex.mtia.model.msg.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.msg.fragment.NewsDetailFragment;

public class NewsDetailActivity extends BaseActivity {
	private NewsDetailFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier fragment and mFragment stays
		// null; adding again would stack a second copy.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		mFragment = (NewsDetailFragment) NewsDetailFragment
				.instantiate(NewsDetailActivity.this,
						NewsDetailFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
