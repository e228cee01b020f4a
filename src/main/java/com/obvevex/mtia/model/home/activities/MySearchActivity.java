package com.obvevex.mtia.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.home.fragment.SearchFragment;

/**
 * 搜索: hosts SearchFragment, which reads the "tag" extra.
 */
public class MySearchActivity extends BaseActivity {
	private SearchFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// Added only on a fresh start; after recreation the restored fragment is used and
			// mFragment is left null.
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (SearchFragment) SearchFragment
				.instantiate(MySearchActivity.this,
						SearchFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
