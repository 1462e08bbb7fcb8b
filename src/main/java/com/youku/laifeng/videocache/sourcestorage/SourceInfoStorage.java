package com.youku.laifeng.videocache.sourcestorage;

import com.youku.laifeng.videocache.source.SourceInfo;

/**
 * Provides access to {@link SourceInfo}.
 *
 */
public interface SourceInfoStorage {

    /**
     * Returns {@link SourceInfo} for the url.
     *
     * @param url url to get info for it.
     * @return {@link SourceInfo} for url.
     */
    SourceInfo get(String url);

    /**
     * Stores the info for the url, so that later get calls can return it.
     */
    void put(String url, SourceInfo sourceInfo);

    /**
     * Frees what the storage holds.
     */
    void release();
}
