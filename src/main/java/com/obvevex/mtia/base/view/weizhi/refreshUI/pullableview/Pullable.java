/*
 * Reports whether a view can currently be pulled down or up.
 */
package com.obvevex.mtia.base.view.weizhi.refreshUI.pullableview;

public interface Pullable {
	boolean canPullDown();
	boolean canPullUp();
}
