package com.obvevex.mtia.model.ask.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseHomeActivity;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.ask.fragment.AskHomeFragment;
import com.obvevex.mtia.util.interfaces.OnReLoginSuccessListener;

/**
 * 问答标签页: hosts AskHomeFragment, rebuilt after a login or logout because its title and tabs
 * depend on the stored user.
 */
public class AskHomeActivity extends BaseHomeActivity implements OnReLoginSuccessListener {
	private AskHomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnShopCarLisManager.getShopCarLisManager().onRegisterShopCarListener(this);
		onInitContent();
	}

	@Override
	protected void onDestroy() {
		OnShopCarLisManager.getShopCarLisManager().onUnRegisterShopCarListener(this);
		super.onDestroy();
	}

	private void onInitContent() {
		mFragment = (AskHomeFragment) AskHomeFragment
				.instantiate(AskHomeActivity.this,
						AskHomeFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}

	@Override
	public void onLoginedReLoad() {
		// The tab host keeps this activity on re-login, so the fragment is replaced to read the
		// user again; the call can come while another screen is on top.
		mFragment = (AskHomeFragment) AskHomeFragment
				.instantiate(AskHomeActivity.this,
						AskHomeFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(android.R.id.content, mFragment);
		ft.commitAllowingStateLoss();
	}
}
