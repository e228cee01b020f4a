package com.obvevex.mtia.model.goods.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.goods.fragment.IAMainFragment;

/**
 * 专家主页: hosts IAMainFragment, which reads the "message" extra.
 */
public class IAMainActivity extends BaseActivity {
	private IAMainFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only on a fresh start; after recreation the restored fragment is used and
		// mFragment is left null.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (IAMainFragment) IAMainFragment
				.instantiate(IAMainActivity.this,
						IAMainFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
