// Stand-in for the SopCast stream SDK (joins recorded MP4 segments): not the real SDK, which remuxes the tracks. This
// one joins no tracks: a single segment is copied to the output, and more than one are refused
// (reported as interrupted). It works on its own thread and reports on the main thread.
package com.garbeto.sopcastsdk.media.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbeto.sopcastsdk.media.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoCombiner {
    public static final int INPUT_ERROR = 1;
    public static final int OUTPUT_ERROR = 2;

    public interface OnVideoCombineListener {
        void onFinish(boolean interrupted);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mInputPaths = new ArrayList<String>();
    private String mOutputPath;
    private OnVideoCombineListener mListener;
    private volatile boolean mCanceled;

    public void setInputPaths(List<String> paths) {
        mInputPaths.clear();
        mInputPaths.addAll(paths);
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    public void copyVideoAudio(boolean copyVideo, boolean copyAudio) {
    }

    public void setListener(OnVideoCombineListener listener) {
        mListener = listener;
    }

    /** 0 when ready, else the error code. */
    public int prepare() {
        if (mInputPaths.isEmpty()) {
            return INPUT_ERROR;
        }
        for (String path : mInputPaths) {
            if (!new File(path).isFile()) {
                return INPUT_ERROR;
            }
        }
        return TextUtils.isEmpty(mOutputPath) ? OUTPUT_ERROR : 0;
    }

    public void combine() {
        mCanceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = mInputPaths.size() == 1 && MediaUtil.copyFile(mInputPaths.get(0), mOutputPath);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFinish(mCanceled || !ok);
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        mCanceled = true;
    }
}
