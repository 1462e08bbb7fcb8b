// Stand-in for the SopCast stream SDK (MP4 transcoder): not the real SDK, which decodes and encodes. This one checks
// the settings as prepare must, then copies the source as it is, neither cut nor scaled, on its
// own thread, and reports on the main thread.
package com.garbeto.sopcastsdk.media.mp4;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbeto.sopcastsdk.media.MediaUtil;

import java.io.File;

public class Mp4Transformer {
    public static final int PATH_ERROR = 1;
    public static final int TIME_ERROR = 2;
    public static final int SIZE_ERROR = 3;

    public interface OnTransformListener {
        void onProgress(int progress);

        void onFinished();

        void onInterrupted();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mInPath;
    private String mOutPath;
    private long mStartTime;
    private long mEndTime;
    private int mMaxWidth;
    private int mMaxHeight;
    private int mBitrate;
    private OnTransformListener mListener;

    public void setMaxSize(int width, int height) {
        mMaxWidth = width;
        mMaxHeight = height;
    }

    public void setPath(String inPath, String outPath) {
        mInPath = inPath;
        mOutPath = outPath;
    }

    public void setTime(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setListener(OnTransformListener listener) {
        mListener = listener;
    }

    /** 0 when ready, else the error code. */
    public int prepare() {
        if (TextUtils.isEmpty(mInPath) || TextUtils.isEmpty(mOutPath) || !new File(mInPath).isFile()) {
            return PATH_ERROR;
        }
        if (mStartTime < 0 || mEndTime <= mStartTime) {
            return TIME_ERROR;
        }
        if (mMaxWidth <= 0 || mMaxHeight <= 0) {
            return SIZE_ERROR;
        }
        return 0;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = MediaUtil.copyFile(mInPath, mOutPath);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (ok) {
                            mListener.onProgress(100);
                            mListener.onFinished();
                        } else {
                            mListener.onInterrupted();
                        }
                    }
                });
            }
        }).start();
    }

    /** Nothing is reported after a stop. */
    public void stop() {
        mListener = null;
    }
}
