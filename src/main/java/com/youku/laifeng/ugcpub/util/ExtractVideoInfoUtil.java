/*
 * Wraps one MediaMetadataRetriever, bound in the constructor to a video file that must already
 * exist. It answers width, height, rotation and duration from the file's metadata, grabs frames at
 * given millisecond times and can write a frame out as a JPEG. Every query uses the shared
 * retriever, so release must come last: afterwards the field is null and any further query throws
 * NullPointerException. Integer metadata goes through parse, which turns an absent or non-numeric
 * value into 0.
 */
package com.youku.laifeng.ugcpub.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A video's length (ms), size, rotation and frames, read with MediaMetadataRetriever.
 */
public class ExtractVideoInfoUtil {
    private MediaMetadataRetriever mMetadataRetriever;

    public ExtractVideoInfoUtil(String path) {
        // Fails at once on an empty or absent path, so no retriever is ever created for a file
        // that isn't there.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            throw new IllegalArgumentException("path not found: " + path);
        }
        mMetadataRetriever = new MediaMetadataRetriever();
        mMetadataRetriever.setDataSource(path);
    }

    public int getVideoWidth() {
        return parse(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    }

    public int getVideoHeight() {
        return parse(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    public int getVideoDegree() {
        return parse(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    }

    /** The length in ms as the file states it, or null when it states none. */
    public String getVideoLength() {
        return mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /** The frame at timeMs. */
    public Bitmap extractFrame(long timeMs) {
        // getFrameAtTime takes microseconds, hence the factor of 1000: 1500 ms becomes 1,500,000
        // µs. OPTION_CLOSEST asks for the frame nearest that time rather than only a sync frame.
        return mMetadataRetriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    /** Saves the frame at timeMs as a JPEG in dir and returns its path, or null without a frame. */
    public String extractFrames(String dir, long timeMs) {
        Bitmap bitmap = extractFrame(timeMs);
        if (bitmap == null) {
            return null;
        }
        return saveFrame(bitmap, dir, timeMs);
    }

    static String saveFrame(Bitmap bitmap, String dir, long timeMs) {
        new File(dir).mkdirs();
        // The name joins the current time in ms and the requested frame time, e.g.
        // "<now>_1500.jpg", so saving the same frame time twice, a millisecond or more apart,
        // gives two files.
        File file = new File(dir, System.currentTimeMillis() + "_" + timeMs + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG quality 80 of 100; the inner finally closes the stream even if compress
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // An IOException from opening or closing the file gives null, the same answer as
            // having no frame.
            e.printStackTrace();
            return null;
        }
    }

    public void release() {
        if (mMetadataRetriever != null) {
            try {
                mMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the field makes a second release do nothing.
            mMetadataRetriever = null;
        }
    }

    private static int parse(String value) {
        try {
            // A missing tag reads as 0; a file with no rotation tag, for example, reports a
            // rotation of 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
