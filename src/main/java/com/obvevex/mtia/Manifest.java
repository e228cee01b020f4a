/*
 * Declares one permission name constant, JPUSH_MESSAGE, inside a nested permission class.
 */
package com.obvevex.mtia;

/**
 * 清单文件
 */

public final class Manifest {
	public static final class permission {
        public static final String JPUSH_MESSAGE = "com.obvevex.mtia.permission.JPUSH_MESSAGE";
        
    }
}
