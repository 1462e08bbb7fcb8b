/*
 * Background thread that reads a video's frames with MediaMetadataRetriever, saves scaled copies
 * through ExtractVideoInfoUtil.saveFrame, and posts each saved frame to the handler. stopExtract
 * ends the loop from another thread.
 */
package com.youku.laifeng.ugcpub.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.youku.laifeng.ugcpub.model.VideoEditInfo;

/**
 * Takes count frames spread evenly over [start, end] ms of a video, scaled to width x height,
 * saves each in outDir and hands it to the handler as message 0 with a VideoEditInfo.
 */
public class ExtractFrameWorkThread extends Thread {
    private final int mWidth;
    private final int mHeight;
    private final Handler mHandler;
    private final String mVideoPath;
    private final String mOutDir;
    private final long mStart;
    private final long mEnd;
    private final int mCount;
    /**
     * The flag is volatile so that a stop set from another thread is seen by the loop.
     */
    private volatile boolean mStopped;

    public ExtractFrameWorkThread(int width, int height, Handler handler, String videoPath, String outDir,
                                  long start, long end, int count) {
        mWidth = width;
        mHeight = height;
        mHandler = handler;
        mVideoPath = videoPath;
        mOutDir = outDir;
        mStart = start;
        mEnd = end;
        mCount = count;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoPath);
            // Frames are spaced evenly and include both ends: a count of 5 over 0 to 10000 ms
            // gives 0, 2500, 5000, 7500 and 10000. A count of 1 takes only the start, and a count
            // of 0 takes no frame.
            long step = mCount > 1 ? (mEnd - mStart) / (mCount - 1) : 0;
            for (int i = 0; i < mCount && !mStopped; i++) {
                long time = mStart + step * i;
                // getFrameAtTime takes microseconds, hence the factor of 1000. OPTION_CLOSEST_SYNC
                // returns the nearest sync frame, not the exact time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
                String path = ExtractVideoInfoUtil.saveFrame(scaled, mOutDir, time);
                // The stop flag is checked again so that no frame is delivered after stopExtract,
                // even one that was decoded before it.
                if (path != null && !mStopped) {
                    VideoEditInfo info = new VideoEditInfo();
                    info.path = path;
                    info.time = time;
                    Message msg = mHandler.obtainMessage(0, info);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in every case, and any error on release is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void stopExtract() {
        mStopped = true;
    }
}
