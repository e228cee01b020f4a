/*
 * Declares one callback that is handed a SwipeMenu instance to act on.
 */
package com.obvevex.mtia.util.view.itemdelete;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
