/*
 * Shows a LoginFragment as the screen content, added only on a fresh creation.
 */
package com.obvevex.mtia.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.pcenter.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {
	private LoginFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If state was saved, the fragment is restored for us, and adding it again would stack
		// two. mFragment stays null then.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (LoginFragment) LoginFragment
				.instantiate(LoginActivity.this,
						LoginFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The content root is used directly, with no layout.
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
