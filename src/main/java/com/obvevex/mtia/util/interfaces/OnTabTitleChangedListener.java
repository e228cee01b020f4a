/*
 * Declares one callback that carries two int values, one named for each tab.
 */
package com.obvevex.mtia.util.interfaces;

/**
 * Tab标签的改变接口
 */
public interface OnTabTitleChangedListener {
	public void setOnTabTieleChangedListener(int tabOneNumber,int tabTwoNumber);
}
