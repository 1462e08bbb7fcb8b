// Stand-in for the SopCast stream SDK (music player with speed): not the real SDK. Audio output is a device: this one
// plays nothing but keeps the track's clock (position, speed, seek, completion) on the main
// thread. The length comes from the platform's metadata, or from the file size at 128 kbit/s.
package com.garbeto.sopcastsdk.media.audio;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class AudioSpeedPlayerProxy implements IAudioPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    private float mSpeed = 1f;
    private boolean mPlaying;
    private boolean mLooping;
    private OnPlayerCompleteListener mListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            mPosition = 0;
            if (mLooping) {
                start();
            } else if (mListener != null) {
                mListener.onComplete();
            }
        }
    };

    public AudioSpeedPlayerProxy(boolean useSpeed) {
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setDataSource(String path) {
        mPath = path;
    }

    public void prepare() {
        mDuration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                mDuration = Long.parseLong(duration);
            }
        } catch (RuntimeException e) {
            mDuration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (mDuration <= 0) {
            mDuration = Math.max(1, new File(mPath).length() * 8 / 128);
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public void setOnCompleteListener(OnPlayerCompleteListener listener) {
        mListener = listener;
    }

    public void setSpeed(float speed) {
        boolean playing = mPlaying;
        pause();
        mSpeed = speed;
        if (playing) {
            start();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void start() {
        if (mPlaying || mDuration <= 0) {
            return;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompletion, (long) ((mDuration - mPosition) / mSpeed));
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    public void seekTo(long position) {
        boolean playing = mPlaying;
        pause();
        mPosition = Math.max(0, Math.min(position, mDuration));
        if (playing) {
            start();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return Math.min(mDuration, mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed));
    }

    public void release() {
        pause();
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
