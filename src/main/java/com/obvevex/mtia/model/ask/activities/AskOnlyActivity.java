/*
 * Shows an AskOnlyFragment as the whole screen, added only when the activity is created fresh.
 */
package com.obvevex.mtia.model.ask.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.ask.fragment.AskOnlyFragment;

/**
 * Asks one expert: hosts AskOnlyFragment; its tabs read the "message" extra from this intent.
 */
public class AskOnlyActivity extends BaseActivity {
	private AskOnlyFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when there is saved state, because the restored fragment already fills the
		// screen and mFragment is left null.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		mFragment = (AskOnlyFragment) AskOnlyFragment
				.instantiate(AskOnlyActivity.this,
						AskOnlyFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment goes straight into the window's content root, and no layout file is
		// inflated.
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
