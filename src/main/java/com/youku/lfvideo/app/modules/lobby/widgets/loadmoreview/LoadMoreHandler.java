/*
 * Callback that receives a LoadMoreContainer when more items should be loaded.
 */
package com.youku.lfvideo.app.modules.lobby.widgets.loadmoreview;

public interface LoadMoreHandler {

    void onLoadMore(final LoadMoreContainer loadMoreContainer);
}
