package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe menu library (not served): fills the menu of each row.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
