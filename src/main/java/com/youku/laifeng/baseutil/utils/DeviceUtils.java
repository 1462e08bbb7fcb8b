/*
 * Reports free external storage in bytes from StatFs, and counts an unmounted volume or a path
 * that StatFs rejects as zero.
 */
package com.youku.laifeng.baseutil.utils;

import android.os.Environment;
import android.os.StatFs;

public class DeviceUtils {

    /** Free bytes on external storage, or 0 when it is not mounted. */
    public static long getAvailableExternalStorageSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both factors are longs, so large volumes do not overflow an int: 1,000,000 free
            // blocks of 4096 bytes give 4,096,000,000.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
