/*
 * Application subclass that stores itself in a static field for getInstance() when it is created,
 * and then initializes JPush.
 */
package com.obvevex.mtia;

import cn.jpush.android.api.JPushInterface;

import com.renrezo.MiratorApplication;

public class ObvevexApplication extends MiratorApplication {

	private static ObvevexApplication obvevexApplication;
	
	public static ObvevexApplication getInstance() {
		return obvevexApplication;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        obvevexApplication = this;
        JPushInterface.init(this);
    }
}
