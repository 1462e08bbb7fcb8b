package com.youku.laifeng.videocache.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps the files of the cache directory under a total size: a touched file becomes the newest,
 * and the least recently used other complete files are deleted until the total fits. A partial
 * file may still be downloading under another url's lock, so it is left.
 */
public class TotalSizeLruDiskUsage implements DiskUsage {

    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public void touch(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // The modification time is the use time; a second's granularity may keep it unchanged.
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            if (!f.equals(file) && !f.getName().endsWith(FileCache.TEMP_POSTFIX)) {
                long length = f.length();
                if (f.delete()) {
                    total -= length;
                }
            }
        }
    }
}
