/*
 * Generic factory for a new, empty ArrayList whose element type is inferred where it is called.
 */
package com.obvevex.mtia.util;

import java.util.ArrayList;

/**
 * List helpers.
 */
public class Lists {

	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
