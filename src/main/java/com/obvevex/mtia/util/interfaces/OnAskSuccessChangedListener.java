/*
 * Declares one callback that hands its implementer an int index.
 */
package com.obvevex.mtia.util.interfaces;

/**
 * 成功提问之后的接口
 */
public interface OnAskSuccessChangedListener {
	public void setOnAskSuccessChangedListener(int index);
}
