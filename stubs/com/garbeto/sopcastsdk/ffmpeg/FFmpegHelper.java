// Stand-in for the SopCast stream SDK (its FFmpeg jobs): not the real SDK, which runs native FFmpeg. Moving the moov
// atom copies the file as it is, and mixing copies the video without its new audio track.
// Each job runs on its own thread and reports on the main thread.
package com.garbeto.sopcastsdk.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.garbeto.sopcastsdk.media.MediaUtil;

public class FFmpegHelper {
    public interface OnMoveMoovListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }

    public interface OnMixMp4Listener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mMoveCanceled;
    private volatile boolean mMixCanceled;

    public void moveMoov(final String in, final String out, final OnMoveMoovListener listener) {
        mMoveCanceled = false;
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = MediaUtil.copyFile(in, out);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMoveCanceled) {
                            listener.onCancel();
                        } else if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    public void mixMp4(final String video, final String audio, final String out, final OnMixMp4Listener listener) {
        mMixCanceled = false;
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = MediaUtil.copyFile(video, out);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMixCanceled) {
                            listener.onCancel();
                        } else if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    public void moveMoovCancel() {
        mMoveCanceled = true;
    }

    public void mixCancel() {
        mMixCanceled = true;
    }
}
