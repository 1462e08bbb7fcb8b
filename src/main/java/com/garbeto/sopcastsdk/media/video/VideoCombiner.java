// Joins recorded MP4 segments one after another into one file with MediaExtractor and
// MediaMuxer, taking the video and/or audio track as copyVideoAudio says. It works on its own
// thread and reports on the main thread.
package com.garbeto.sopcastsdk.media.video;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbeto.sopcastsdk.media.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * MediaMuxer, used by join, exists only from API level 18.
 */
@TargetApi(18)
public class VideoCombiner {
    /**
     * Returned by prepare() when the list is empty or any path is not a regular file.
     */
    public static final int INPUT_ERROR = 1;
    /**
     * Returned by prepare() when the output path is null or empty.
     */
    public static final int OUTPUT_ERROR = 2;

    public interface OnVideoCombineListener {
        /**
         * interrupted is true when cancel() was called or the join failed; it is always called on
         * the main thread.
         */
        void onFinish(boolean interrupted);
    }

    /**
     * Bound to the main looper, so onFinish runs on the main thread whatever thread called
     * combine().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The order of entries is the order in which segments are joined.
     */
    private final List<String> mInputPaths = new ArrayList<String>();
    private String mOutputPath;
    private OnVideoCombineListener mListener;
    /**
     * Volatile because cancel() and the worker thread in combine() touch it from different
     * threads.
     */
    private volatile boolean mCanceled;
    private boolean mCopyVideo = true;
    private boolean mCopyAudio = true;

    public void setInputPaths(List<String> paths) {
        mInputPaths.clear();
        mInputPaths.addAll(paths);
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    /**
     * A kind set to false gets no track in the output, because join adds no muxer track for it.
     */
    public void copyVideoAudio(boolean copyVideo, boolean copyAudio) {
        mCopyVideo = copyVideo;
        mCopyAudio = copyAudio;
    }

    public void setListener(OnVideoCombineListener listener) {
        mListener = listener;
    }

    /** 0 when ready, else the error code. */
    public int prepare() {
        // combine() does not call this; without a check, an empty list makes join fail at get(0),
        // and onFinish reports interrupted.
        if (mInputPaths.isEmpty()) {
            return INPUT_ERROR;
        }
        for (String path : mInputPaths) {
            // isFile() is false both for a missing path and for a directory.
            if (!new File(path).isFile()) {
                return INPUT_ERROR;
            }
        }
        return TextUtils.isEmpty(mOutputPath) ? OUTPUT_ERROR : 0;
    }

    public void combine() {
        // Reset so that a cancel from an earlier run does not stop this one.
        mCanceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = join();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // The flag is read again at report time, so a cancel that comes after
                            // join has returned still reports interrupted.
                            mListener.onFinish(mCanceled || !ok);
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        // Takes effect only between segments, since join checks the flag before each one and not
        // during a copy.
        mCanceled = true;
    }

    /** The tracks take the formats of the first segment; each segment starts where the last ended. */
    private boolean join() {
        // Index 0 is video and index 1 is audio in all three arrays; a null kind is skipped.
        String[] kinds = {mCopyVideo ? "video/" : null, mCopyAudio ? "audio/" : null};
        // -1 means the output has no track of that kind, because it was not wanted or the first
        // segment lacked it.
        int[] muxerTracks = {-1, -1};
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaExtractor first = new MediaExtractor();
            try {
                first.setDataSource(mInputPaths.get(0));
                for (int i = 0; i < kinds.length; i++) {
                    // Any negative result from findTrack is taken as "no such track".
                    int track = kinds[i] == null ? -1 : MediaUtil.findTrack(first, kinds[i]);
                    if (track >= 0) {
                        muxerTracks[i] = muxer.addTrack(first.getTrackFormat(track));
                    }
                }
            } finally {
                // This extractor is used only for the formats; each segment, the first included,
                // is opened again in the loop below.
                first.release();
            }
            // MediaMuxer needs every track added before start(), which is why the formats are read
            // first.
            muxer.start();
            // Carries the end value returned for the previous segment; each segment's samples are
            // copied with it.
            long offset = 0;
            for (String path : mInputPaths) {
                // Returning here skips muxer.stop(); the finally block still releases the muxer.
                if (mCanceled) {
                    return false;
                }
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                    // Starting at offset means that a segment with no copied track leaves offset
                    // unchanged.
                    long end = offset;
                    for (int i = 0; i < kinds.length; i++) {
                        // A kind without an output track is skipped even when this segment has it.
                        int track = muxerTracks[i] < 0 ? -1 : MediaUtil.findTrack(extractor, kinds[i]);
                        if (track >= 0) {
                            // Taking the larger end of the two tracks keeps them aligned. For
                            // example, if video returns 5,000,000 and audio 4,980,000, the next
                            // segment gets offset 5,000,000.
                            end = Math.max(end, MediaUtil.copyTrack(extractor, track, muxer, muxerTracks[i], 0, 0, offset));
                        }
                    }
                    offset = end;
                } finally {
                    extractor.release();
                }
            }
            // Reached only after every segment has been copied without a cancel or an error.
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (muxer != null) {
                try {
                    // An error from release is swallowed so that it cannot replace join's return
                    // value.
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
