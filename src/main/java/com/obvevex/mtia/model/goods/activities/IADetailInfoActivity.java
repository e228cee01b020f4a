package com.obvevex.mtia.model.goods.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.goods.fragment.IADetailInfoFragment;

/**
 * 专家资料: hosts IADetailInfoFragment, which reads the "id" extra.
 */
public class IADetailInfoActivity extends BaseActivity {
	private IADetailInfoFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start. A recreated activity gets it back from the
		// saved state, and mFragment then stays null.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (IADetailInfoFragment) IADetailInfoFragment
				.instantiate(IADetailInfoActivity.this,
						IADetailInfoFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
