package com.obvevex.mtia.model.pcenter.mymessage.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.pcenter.mymessage.fragment.MyMessageDetailFragment;

/**
 * 消息详情: hosts MyMessageDetailFragment, which reads the extras "token" and "ids" of this intent.
 */
public class MyMessageDetailActivity extends BaseActivity {
	/**
	 * Set only on first creation; after the activity is recreated this stays null.
	 */
	private MyMessageDetailFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		mFragment = (MyMessageDetailFragment) MyMessageDetailFragment
				.instantiate(MyMessageDetailActivity.this,
						MyMessageDetailFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Added straight to android.R.id.content, so the fragment fills the window; the extras
		// stay on this activity's intent for the fragment.
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
