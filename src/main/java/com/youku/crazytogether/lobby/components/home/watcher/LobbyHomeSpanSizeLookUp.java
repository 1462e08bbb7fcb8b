/*
 * Sizes each grid cell from the host at every call: an anchor item fills one column, and any other
 * view type fills the full span count. The span count comes from the host's grid layout manager,
 * so this lookup keeps no state of its own.
 */
package com.youku.crazytogether.lobby.components.home.watcher;

import android.support.v7.widget.GridLayoutManager;

import com.youku.crazytogether.lobby.components.home.adapter.LobbyHomeSubNativeAdapter;

/**
 * The banner and the footer take a whole row; each room takes one column.
 */
public class LobbyHomeSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

    private final IRecyclerAdapterCallBack mCallBack;

    public LobbyHomeSpanSizeLookUp(IRecyclerAdapterCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public int getSpanSize(int position) {
        // The view type is read from the host's current adapter, so the result follows changes to
        // the adapter's data.
        int viewType = mCallBack.getRecyclerViewAdapter().getItemViewType(position);
        if (viewType == LobbyHomeSubNativeAdapter.ITEM_TYPE_FOR_ANCHOR) {
            return 1;
        }
        // The host's layout manager must be a GridLayoutManager, or this cast throws
        // ClassCastException.
        return ((GridLayoutManager) mCallBack.getRecyclerLayoutManager()).getSpanCount();
    }
}
