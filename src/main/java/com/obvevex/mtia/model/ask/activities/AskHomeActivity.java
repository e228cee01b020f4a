/*
 * On first creation, this tab activity puts an AskHomeFragment into its root content view.
 */
package com.obvevex.mtia.model.ask.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseHomeActivity;
import com.obvevex.mtia.model.ask.fragment.AskHomeFragment;

/**
 * 问答标签页: hosts AskHomeFragment.
 */
public class AskHomeActivity extends BaseHomeActivity {
	private AskHomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, the fragment manager restores the fragment from saved state, so adding it
		// again would stack a second copy. In that case mFragment stays null.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// Tab page: the fragment reads no extras and fills the whole tab.
		mFragment = (AskHomeFragment) AskHomeFragment
				.instantiate(AskHomeActivity.this,
						AskHomeFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// android.R.id.content is the window's content root, so this activity needs no layout of
		// its own.
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
