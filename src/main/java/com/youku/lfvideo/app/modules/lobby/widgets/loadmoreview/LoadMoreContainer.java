package com.youku.lfvideo.app.modules.lobby.widgets.loadmoreview;

/**
 * A list view container that loads its next page through a LoadMoreHandler and shows the loading
 * state through a LoadMoreUIHandler.
 */
public interface LoadMoreContainer {
}
