/*
 * Measures and empties the app's cache directories: the internal one always, and the external one
 * only while external storage reports mounted. getTotalCacheSize adds up file lengths found
 * recursively by getFolderSize and turns the sum into text with getFormatSize. clearAllCache
 * empties each directory through deleteDir and returns true only if every deletion it tried
 * succeeded.
 */
package com.youku.laifeng.usercontent.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and removal of the app's cache directories (internal, and external when mounted).
 */
public class ClearCacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static boolean clearAllCache(Context context) {
        boolean ok = deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The &= keeps an earlier internal failure in the result even when the external
            // directory clears fully.
            ok &= deleteDir(context.getExternalCacheDir());
        }
        return ok;
    }

    // Deletes what the directory holds; the directory itself stays.
    private static boolean deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    ok &= deleteDir(child);
                }
                // This runs after the recursive call so a child directory is already empty, since
                // File.delete fails on a non-empty directory and would turn ok false.
                ok &= child.delete();
            }
        }
        return ok;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB. For example,
        // 1,572,864 bytes becomes 1536 KB, then 1.5 MB, which is written as "1.50MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Rounds half-up to two decimals, and toPlainString keeps large values out of exponent
        // notation.
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
