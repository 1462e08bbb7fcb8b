package com.youku.laifeng.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Touch file every time when we need it. Helps to hold LRU-like file's lifetime. See {@link FileNameGenerator} also.
 *
 */
public interface DiskUsage {

    /**
     * Called each time a cached file is used, so an implementation can keep recently used files
     * and evict the oldest.
     */
    void touch(File file) throws IOException;
}
