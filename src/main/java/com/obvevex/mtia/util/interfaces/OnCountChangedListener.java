/*
 * Declares one callback that passes an int index to its implementer.
 */
package com.obvevex.mtia.util.interfaces;

/**
 * 数量改变的监听
 */

public interface OnCountChangedListener {
	public void  onCountChanged(int index);
}
