/*
 * Disk-usage policy whose touch ignores the file and does nothing, so it places no limit on cached
 * files.
 */
package com.youku.laifeng.videocache.file;

import java.io.File;
import java.io.IOException;

/**总的缓存空间无限大
 * Unlimited disk usage.
 *
 */
public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {

    }
}
