// Plays the music of a recording through the platform's MediaPlayer, at a set speed where the
// platform can (API 23); its position is the track's time that the recorded video follows.
package com.garbeto.sopcastsdk.media.audio;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

@TargetApi(23)
public class AudioSpeedPlayerProxy implements IAudioPlayer {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final boolean mUseSpeed;
    private float mSpeed = 1f;
    private boolean mPrepared;

    public AudioSpeedPlayerProxy(boolean useSpeed) {
        // Speed is applied only when it was asked for and the platform is API 23 or later, where
        // PlaybackParams exists; otherwise the track plays at normal speed.
        mUseSpeed = useSpeed && Build.VERSION.SDK_INT >= 23;
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    /**
     * A path that fails leaves mPrepared false, so the guarded methods below do nothing.
     */
    public void setDataSource(String path) {
        try {
            mPlayer.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            mPrepared = false;
        }
    }

    /**
     * Prepares synchronously; mPrepared then guards every call that needs a prepared player.
     */
    public void prepare() {
        try {
            mPlayer.prepare();
            mPrepared = true;
        } catch (IOException | RuntimeException e) {
            mPrepared = false;
        }
    }

    /** In milliseconds; 0 when the track could not be prepared. */
    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public void setOnCompleteListener(final OnPlayerCompleteListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onComplete();
            }
        });
    }

    /** Takes effect at the next start. */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /**
     * The speed is set again before each start, so a setSpeed during a pause takes effect on
     * resume.
     */
    public void start() {
        if (!mPrepared) {
            return;
        }
        if (mUseSpeed) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
        mPlayer.start();
    }

    /**
     * Resuming is a start, which carries on from the paused position and applies the current
     * speed.
     */
    public void resume() {
        start();
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mPrepared) {
            // The position is in milliseconds and is cast to the int that MediaPlayer takes.
            mPlayer.seekTo((int) position);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public void release() {
        // Cleared before release, so the guarded getters return 0 and start, pause and seekTo do
        // nothing afterwards.
        mPrepared = false;
        mPlayer.release();
    }
}
