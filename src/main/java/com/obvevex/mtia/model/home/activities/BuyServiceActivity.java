package com.obvevex.mtia.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.home.fragment.BuyServiceFragment;

/**
 * 购买服务: hosts BuyServiceFragment, which reads the "message" extra.
 */
public class BuyServiceActivity extends BaseActivity {
	private BuyServiceFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start. A recreated activity already has it
		// restored, and mFragment then stays null.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (BuyServiceFragment) BuyServiceFragment
				.instantiate(BuyServiceActivity.this,
						BuyServiceFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
