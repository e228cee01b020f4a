package com.obvevex.mtia.model.msg.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseHomeActivity;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.msg.fragment.NewsHomeFragment;
import com.obvevex.mtia.util.interfaces.OnReLoginSuccessListener;

/**
 * 资讯标签页: hosts NewsHomeFragment, rebuilt after a login or logout because its left header icon
 * depends on the stored user.
 */
public class NewsHomeActivity extends BaseHomeActivity implements OnReLoginSuccessListener {
	private NewsHomeFragment mFragment;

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
		mFragment = (NewsHomeFragment) NewsHomeFragment
				.instantiate(NewsHomeActivity.this,
						NewsHomeFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}

	@Override
	public void onLoginedReLoad() {
		// The tab host keeps this activity on re-login, so the fragment is replaced to read the
		// user again; the call can come while another screen is on top.
		mFragment = (NewsHomeFragment) NewsHomeFragment
				.instantiate(NewsHomeActivity.this,
						NewsHomeFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(android.R.id.content, mFragment);
		ft.commitAllowingStateLoss();
	}
}
