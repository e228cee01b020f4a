/*
 * Declares a single callback with no arguments for implementers to fill in.
 */
package com.obvevex.mtia.util.interfaces;

/**
 * 登录成功后执行的事件接口
 */
public interface OnReLoginSuccessListener {
	public void onLoginedReLoad();
}
