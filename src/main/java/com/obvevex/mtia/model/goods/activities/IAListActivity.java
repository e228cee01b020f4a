/*
 * As a tab activity, fills its content root with an IAHomeFragment the first time it is created.
 */
package com.obvevex.mtia.model.goods.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseHomeActivity;
import com.obvevex.mtia.model.goods.fragment.IAHomeFragment;

/**
 * 专家标签页: hosts IAHomeFragment.
 */
public class IAListActivity extends BaseHomeActivity {
	private IAHomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state means the fragment manager has already put the fragment back, so adding it
		// again would create a duplicate. mFragment stays null on that path.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// Tab page: the fragment reads no extras and fills the whole tab.
		mFragment = (IAHomeFragment) IAHomeFragment
				.instantiate(IAListActivity.this,
						IAHomeFragment.class.getName());
		// Adding into android.R.id.content makes the fragment fill the whole tab without a layout.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
