/*
 * Keeps one shared instance holding three listener lists: one for re-login, one for attention
 * changes and one for cart changes. Screens register and unregister their callbacks with it, and
 * any code can call a notify method to send an event to everyone registered for that kind. Each
 * notify method calls listeners in the order they were added.
 */
package com.obvevex.mtia.bizz.shopcar;

import android.os.Bundle;

import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.util.interfaces.OnAttentionChangedListener;
import com.obvevex.mtia.util.interfaces.OnReLoginSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理登录、关注和购物车变化的监听
 */
public class OnShopCarLisManager {

	/**
	 * Stays null until the first call to getShopCarLisManager, which creates it and then returns
	 * it to every caller after that.
	 */
	private static OnShopCarLisManager mManager = null;
	/**
	 * Only used as the monitor that guards creating the single instance.
	 */
	private static Object lock = new Object();

	/**
	 * One list per event kind; registering the same listener twice is ignored.
	 */
	private List<OnReLoginSuccessListener> mReLoginListeners = new ArrayList<OnReLoginSuccessListener>();
	private List<OnAttentionChangedListener> mAttentionListeners = new ArrayList<OnAttentionChangedListener>();
	private List<OnShopCarListener> mShopCarListeners = new ArrayList<OnShopCarListener>();

	private OnShopCarLisManager() {

	}

	/**
	 * The outer null check skips locking once the instance exists. The inner check stops two
	 * threads that both saw null from each creating an instance, because the second thread finds
	 * the first one's instance when it gets the lock.
	 */
	public static OnShopCarLisManager getShopCarLisManager() {
		if (mManager == null) {
			synchronized (lock) {
				if (mManager == null) {
					mManager = new OnShopCarLisManager();
				}
			}
		}
		return mManager;
	}

	//登录成功的监听
	public void onRegisterShopCarListener(OnReLoginSuccessListener listener) {
		// contains compares with equals, so registering the same listener object twice still gets
		// it one call per event.
		if (!mReLoginListeners.contains(listener)) {
			mReLoginListeners.add(listener);
		}
	}

	public void onUnRegisterShopCarListener(OnReLoginSuccessListener listener) {
		// Removing a listener that was never registered leaves the list unchanged.
		mReLoginListeners.remove(listener);
	}

	//关注状态的监听
	public void onAttentionChangedListener(OnAttentionChangedListener listener) {
		if (!mAttentionListeners.contains(listener)) {
			mAttentionListeners.add(listener);
		}
	}

	public void onUnAttentionChangedListener(OnAttentionChangedListener listener) {
		mAttentionListeners.remove(listener);
	}

	//购物车变化的监听
	public void onRegisterShopCarChangeListener(OnShopCarListener listener) {
		if (!mShopCarListeners.contains(listener)) {
			mShopCarListeners.add(listener);
		}
	}

	public void onUnRegisterShopCarChangeListener(OnShopCarListener listener) {
		mShopCarListeners.remove(listener);
	}

	/**
	 * The notify methods loop over a copy, so a listener may unregister itself (or, on re-login,
	 * rebuild the screen that registers others) while being called.
	 */
	public void onLoginedSuccessListener() {
		// The copy is taken once, before the loop, so the set of listeners called is fixed when
		// the event starts.
		for (OnReLoginSuccessListener listener : new ArrayList<OnReLoginSuccessListener>(mReLoginListeners)) {
			listener.onLoginedReLoad();
		}
	}

	public void onOnAttentionChangedListener(MyMessage message) {
		for (OnAttentionChangedListener listener : new ArrayList<OnAttentionChangedListener>(mAttentionListeners)) {
			listener.onAttentionChanged(message);
		}
	}

	public void onNotifyShopCarChange(Bundle bundle) {
		for (OnShopCarListener listener : new ArrayList<OnShopCarListener>(mShopCarListeners)) {
			listener.notify(bundle);
		}
	}
}
