/*
 * Shows MyFansFragment as its only content, placed into android.R.id.content by one fragment
 * transaction on a fresh start.
 */
package com.obvevex.mtia.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.pcenter.fragment.MyFansFragment;

public class MyFansActivity extends BaseActivity {
	private MyFansFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the bundle is non-null and the restored fragment is already there, so a
		// second add would put two copies on screen.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (MyFansFragment) MyFansFragment
				.instantiate(MyFansActivity.this,
						MyFansFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
