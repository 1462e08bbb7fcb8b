/*
 * Callbacks that let a view show each load-more state of a LoadMoreContainer: waiting, loading,
 * finished (with flags for an empty result and for more data) or failed (with an error code and
 * message).
 */
package com.youku.lfvideo.app.modules.lobby.widgets.loadmoreview;

public interface LoadMoreUIHandler {
    /**
     * 准备加载
     */
    void onWaitToLoadMore(LoadMoreContainer container);

    /**
     * 加载完成
     */
    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    /**
     * 加载中
     */
    void onLoading(LoadMoreContainer container);

    /**
     * 加载错误
     */
    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
