package com.obvevex.mtia;

/**
 * 项目常量设定
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
