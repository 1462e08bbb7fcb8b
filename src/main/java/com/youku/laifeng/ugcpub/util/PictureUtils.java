package com.youku.laifeng.ugcpub.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the publish pages keep their files: photos and finished videos in the public folders,
 * recording segments, thumbnails and the upload records in the app's own storage.
 */
public class PictureUtils {

    /** A new file for a photo (type 1) or a video (type 2) in the public camera folder. */
    public static File createCameraFile(Context context, int type) {
        return newFile(publicDir(Environment.DIRECTORY_DCIM), type);
    }

    /** A new file for a finished short video (type 2) that may be published or saved. */
    public static File createLiteVideoFile(Context context, int type) {
        return newFile(publicDir(Environment.DIRECTORY_MOVIES), type);
    }

    /** A new file for one recording segment; deleteAllTempVideos removes them all. */
    public static File createTempVideoFile(Context context, int type) {
        return newFile(appDir(context, "temp_video"), type);
    }

    public static void deleteAllTempVideos(Context context) {
        deleteFile(appDir(context, "temp_video"));
    }

    public static String getSaveThumbnailDir(Context context) {
        return appDir(context, "thumbnail").getAbsolutePath();
    }

    public static String getSaveEditThumbnailDir(Context context) {
        return appDir(context, "edit_thumbnail").getAbsolutePath();
    }

    /** The folder in which the OSS client keeps the records that let an upload resume. */
    public static String createOssRecoder(Context context) {
        return appDir(context, "oss_record").getAbsolutePath();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** A duration in ms as m:ss, e.g. 65000 as 1:05. */
    public static String timeParse(long duration) {
        long seconds = Math.round(duration / 1000.0);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static File newFile(File dir, int type) {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        File file = new File(dir, (type == 1 ? "IMG_" : "VID_") + name + (type == 1 ? ".jpg" : ".mp4"));
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, (type == 1 ? "IMG_" : "VID_") + name + "_" + i + (type == 1 ? ".jpg" : ".mp4"));
        }
        return file;
    }

    private static File publicDir(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }

    private static File appDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
