/*
 * Shows a MyAskFragment as the whole screen, added only on the first creation.
 */
package com.obvevex.mtia.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.pcenter.fragment.MyAskFragment;

public class MyAskActivity extends BaseActivity {
	private MyAskFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state means the fragment was restored already. A second add would duplicate it,
		// and mFragment stays null.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (MyAskFragment) MyAskFragment
				.instantiate(MyAskActivity.this,
						MyAskFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment is added to the content root, and no layout is used.
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
