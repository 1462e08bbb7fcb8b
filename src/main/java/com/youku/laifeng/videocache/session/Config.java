package com.youku.laifeng.videocache.session;

import com.youku.laifeng.videocache.file.DiskUsage;
import com.youku.laifeng.videocache.file.FileNameGenerator;

import java.io.File;

/**
 * What the proxy and the download manager share: the cache directory, how a url's file is named
 * and the size limit.
 */
public class Config {

    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;

    public Config(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
    }

    public File generateCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
