// Replacement for baoyz SwipeMenuListView (menu creator callback): not the real library.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
