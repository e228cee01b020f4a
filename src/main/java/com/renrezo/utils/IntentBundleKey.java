/*
 * Holds string keys for extras carried in Intents.
 */
package com.renrezo.utils;

/**
 * Intent中传递数据的key
 */
public class IntentBundleKey {

	public static final String PRODUCT = "com.renrezo.intent.PRODUCT";
}
