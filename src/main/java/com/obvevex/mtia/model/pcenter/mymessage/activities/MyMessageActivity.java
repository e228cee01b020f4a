package com.obvevex.mtia.model.pcenter.mymessage.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.pcenter.mymessage.fragment.MyMessageFragment;

/**
 * 我的消息: hosts MyMessageFragment, which draws its own header and finishes this activity.
 */
public class MyMessageActivity extends BaseActivity {
	/**
	 * Set only on first creation; after the activity is recreated this stays null.
	 */
	private MyMessageFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			onInitContent();
		}
	}

	private void onInitContent() {
		mFragment = (MyMessageFragment) MyMessageFragment
				.instantiate(MyMessageActivity.this,
						MyMessageFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Added straight to android.R.id.content, so the fragment fills the window with no layout
		// of this activity.
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
