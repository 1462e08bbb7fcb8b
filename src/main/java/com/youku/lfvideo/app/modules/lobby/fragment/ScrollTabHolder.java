/*
 * Contract for tabbed list pages: adjustScroll receives scroll and header heights, onScroll
 * forwards AbsListView scroll state plus the page index.
 */
package com.youku.lfvideo.app.modules.lobby.fragment;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void adjustScroll(int scrollHeight, int headerHeight);

	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
