package com.obvevex.mtia.util.view.itemdelete;

/**
 * Menu of a swiped list row, handed to SwipeMenuCreator.create to be filled.
 */
public class SwipeMenu {
}
