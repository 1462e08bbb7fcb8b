package com.youku.crazytogether.lobby.components.home.watcher;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Callbacks through which a short-video adapter asks its host for the screen width, item
 * decoration drawable and insets, the RecyclerView, feed type, page count and span count, and
 * hands it a footer view to update.
 */
public interface IShortVideoAdapterCallBack {

	public int getSreenWidth();

	public void updateFooterView(View v);

	public Drawable getItemDecorationDrawable();

	public int getItemDecorationInsetValue(int start);

	public RecyclerView getRecyclerView();
	
	public int getFeedType();

	public int getPageCount();

	public int getSpanCount();
}
