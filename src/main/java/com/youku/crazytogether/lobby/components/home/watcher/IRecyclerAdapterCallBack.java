package com.youku.crazytogether.lobby.components.home.watcher;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.crazytogether.lobby.components.home.adapter.LobbyHomeSubNativeAdapter;

/**
 * Values and views that the live-list adapter, its decoration and span lookup read from their host
 * page.
 */
public interface IRecyclerAdapterCallBack {

    void updateFooterView(View view);

    RecyclerView.LayoutManager getRecyclerLayoutManager();

    String getAdhocLiveStatisticsTag();

    String getUmengStatisticsTag();

    boolean isPackageData2LiveHouse();

    LobbyHomeSubNativeAdapter getRecyclerViewAdapter();

    RecyclerView getRecyclerView();

    int getPagerFlipDataType();

    Drawable getItemDecorationDrawable(int spanCount, int adpterItemViewType);

    int getItemDecorationInsetValue(int spanCount, int adpterItemViewType);
}
