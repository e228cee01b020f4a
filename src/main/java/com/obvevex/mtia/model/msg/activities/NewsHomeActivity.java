package com.obvevex.mtia.model.msg.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseHomeActivity;
import com.obvevex.mtia.model.msg.fragment.NewsHomeFragment;

/**
 * 资讯标签页: hosts NewsHomeFragment.
 */
public class NewsHomeActivity extends BaseHomeActivity {
	private NewsHomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// Tab page: the fragment reads no extras and fills the whole tab.
		mFragment = (NewsHomeFragment) NewsHomeFragment
				.instantiate(NewsHomeActivity.this,
						NewsHomeFragment.class.getName());
		// The fragment fills android.R.id.content, so the activity sets no layout of its own.
		// mFragment is assigned only on a fresh start.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
