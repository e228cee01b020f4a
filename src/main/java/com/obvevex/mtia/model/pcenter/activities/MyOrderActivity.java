/*
 * Screen shell for MyOrderFragment, added into android.R.id.content in one transaction when the
 * activity starts without saved state.
 */
package com.obvevex.mtia.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.pcenter.fragment.MyOrderFragment;

public class MyOrderActivity extends BaseActivity {
	private MyOrderFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With saved state the fragment manager has already restored the fragment, so running
		// onInitContent again would add a duplicate.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (MyOrderFragment) MyOrderFragment
				.instantiate(MyOrderActivity.this,
						MyOrderFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
