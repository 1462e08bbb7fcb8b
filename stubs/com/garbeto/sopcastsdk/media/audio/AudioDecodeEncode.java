// Stand-in for the SopCast stream SDK (MP3 to AAC converter): not the real SDK, which decodes and encodes. This one
// copies the source bytes to the output on its own thread and reports on the main thread.
package com.garbeto.sopcastsdk.media.audio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbeto.sopcastsdk.media.MediaUtil;

import java.io.File;

public class AudioDecodeEncode {
    public static final int PATH_ERROR = 1;

    public interface AudioDecodeEncodeListener {
        void onFinished();

        void onInterrupted();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mInPath;
    private final String mOutPath;
    private AudioDecodeEncodeListener mListener;
    private volatile boolean mStopped;

    public AudioDecodeEncode(String inPath, String outPath) {
        mInPath = inPath;
        mOutPath = outPath;
    }

    public void setListener(AudioDecodeEncodeListener listener) {
        mListener = listener;
    }

    /** 0 when ready, else the error code. */
    public int prepare() {
        return TextUtils.isEmpty(mInPath) || TextUtils.isEmpty(mOutPath) || !new File(mInPath).isFile() ? PATH_ERROR : 0;
    }

    public void start() {
        mStopped = false;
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
                        if (ok && !mStopped) {
                            mListener.onFinished();
                        } else {
                            mListener.onInterrupted();
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        mStopped = true;
    }
}
