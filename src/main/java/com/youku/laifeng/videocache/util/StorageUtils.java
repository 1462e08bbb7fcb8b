/*
 * Gives the app one video-cache folder inside its cache storage, creating it when needed, and
 * empties a folder file by file except for the paths the caller keeps.
 */
package com.youku.laifeng.videocache.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Where the cached videos live, and emptying that place.
 */
public class StorageUtils {

    private static final String INDIVIDUAL_DIR_NAME = "video-cache";

    public static File getIndividualCacheDirectory(Context context) {
        // This is null when shared storage is unavailable, so the internal cache folder is used
        // instead.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes every file in directory except those whose absolute path excludePath holds (null:
     * none).
     */
    public static void cleanDirectory(File directory, ArrayList<String> excludePath) throws IOException {
        File[] files = directory.listFiles();
        // listFiles gives null for a non-folder or an unreadable one, and that counts as nothing
        // to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (excludePath != null && excludePath.contains(file.getAbsolutePath())) {
                continue;
            }
            // A file that has vanished since the listing is no error. A non-empty subfolder cannot
            // be removed this way, so it throws and leaves later entries in place.
            if (!file.delete() && file.exists()) {
                throw new IOException("Unable to delete " + file);
            }
        }
    }
}
