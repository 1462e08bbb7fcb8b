/*
 * Adapts Android's MediaPlayer to the IPlayerCore interface. init creates the player and registers
 * its listeners, and setUrl, setSurface and prepare follow. prepareAsync leads to onPrepared,
 * which starts playback at once and marks the player operable. The isOperable flag makes queries
 * and seeks return defaults such as 0, -1 or false before preparation and after an error,
 * completion, reset or release. isPause and mCurrentTime let start resume after pause, and info,
 * error and completion events reach the optional IPlayerListener.
 */
package com.youku.laifeng.playerwidget.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;

import java.io.IOException;

public class MediaPlayerCore implements IPlayerCore {

    private static final String TAG = "Video-Core-native";
    /**
     * True only from onPrepared until an error, completion, reset or release clears it.
     */
    private boolean isOperable;
    /**
     * Set by pause; cleared by start, prepare, error, completion, reset and release.
     */
    private boolean isPause;
    private IPlayerListener mPlayerListener;
    private MediaPlayer mMediaPlayer;
    /**
     * Playback position in milliseconds saved by pause; init resets it to 0.
     */
    private int mCurrentTime;

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Rendering start, buffering start and buffering end map to listener callbacks; other
            // info codes are ignored.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    if (mPlayerListener != null) {
                        mPlayerListener.onPlayerStart();
                    }
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                    if (mPlayerListener != null) {
                        mPlayerListener.onPlayerLoading();
                    }
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                    if (mPlayerListener != null) {
                        mPlayerListener.onPlayerEndLoading();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: (what:" + what + " ,extra:" + extra + ")");
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerError();
            }
            isOperable = false;
            isPause = false;
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };
    private MediaPlayer.OnPreparedListener mPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "Player Prepared at " + System.currentTimeMillis());
            // Playback starts as soon as preparation ends, so start() is only needed to resume
            // after a pause.
            mp.start();
            isOperable = true;
        }
    };
    private MediaPlayer.OnCompletionListener mCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "Player complete");
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerComplete();
            }
            isOperable = false;
            isPause = false;
        }
    };

    @Override
    public void setIpAndPort(String ip, int port) {

    }

    @Override
        public boolean isPlaying() {
        // && binds tighter than ?:, so the player is only queried when it exists and is prepared.
        return mMediaPlayer != null && isOperable ? mMediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean snapShot(String path) {
        return false;
    }

    @Override
        public boolean isPause() {
        return isPause;
    }

    @Override
        public boolean isOperable() {
        return isOperable;
    }

    @Override
        public void init(boolean isVR) {
        // Each call builds a fresh player with all four listeners, and the saved resume position
        // is cleared.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnPreparedListener(mPrepareListener);
        mMediaPlayer.setOnCompletionListener(mCompleteListener);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mCurrentTime = 0;
    }

    @Override
        public void setUrl(String url) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setDataSource(url);
            } catch (IOException e) {
                // A bad source is reported to the listener and the player is dropped.
                e.printStackTrace();
                // After release the field is nulled, so the null-guarded methods do nothing until
                // init runs again.
                mMediaPlayer.release();
                mMediaPlayer = null;
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerError();
                }
            }
        }
    }

    @Override
        public void setListener(IPlayerListener listener) {
        this.mPlayerListener = listener;
    }

    @Override
    public void reset() {
        // Same steps as release: the player is freed and dropped, so init is needed before playing
        // again.
        if (mMediaPlayer != null) {
            isOperable = false;
            isPause = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
        public void release() {
        if (mMediaPlayer != null) {
            isOperable = false;
            isPause = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
        public void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
        public void prepare() {
        if (mMediaPlayer != null) {
            isPause = false;
            // prepareAsync returns at once; the outcome arrives later through onPrepared or
            // onError.
            mMediaPlayer.prepareAsync();
        }
    }

    @Override
    public void openLog(boolean open) {

    }

    @Override
        public long getDuration() {
        return mMediaPlayer != null && isOperable ? mMediaPlayer.getDuration() : 0;
    }

    @Override
        public long getCurrentPosition() {
        return mMediaPlayer != null && isOperable ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
        public void seekTo(long time) {
        if (mMediaPlayer != null && isOperable) {
            // MediaPlayer.seekTo takes an int, so the long milliseconds value is narrowed before
            // the call.
            mMediaPlayer.seekTo((int) time);
        }
    }

    @Override
        public void pause() {
        // Acts only while actually playing, and saves the position before pausing so start can
        // seek back to it.
        if (mMediaPlayer != null && isPlaying()) {
            isPause = true;
            mCurrentTime = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
    }

    @Override
        public void start() {
        if (mMediaPlayer != null && isOperable) {
            // Only resumes from a pause. For example, paused at 12500 ms it seeks to 12500 and
            // starts; a saved position of 0 skips the seek.
            if (isPause) {
                isPause = false;
                if (mCurrentTime != 0) {
                    mMediaPlayer.seekTo(mCurrentTime);
                }
                mMediaPlayer.start();
            }
        }
    }

    @Override
        public int getVideoWidth() {
        // Returns -1 while the size is not yet known or the player is gone.
        return mMediaPlayer != null && isOperable ? mMediaPlayer
            .getVideoWidth() : -1;
    }

    @Override
        public int getVideoHeight() {
        return mMediaPlayer != null && isOperable ? mMediaPlayer
            .getVideoHeight() : -1;
    }

    @Override
        public long getPlayableDuration() {
        // Reports the current playback position as the playable duration.
        return mMediaPlayer != null && isOperable ? mMediaPlayer.getCurrentPosition()
            : 0;
    }

    @Override
        public void mute(boolean mute) {
        if (mMediaPlayer != null) {
            if (mute) {
                // Volume 0 on both channels silences output, and 1 restores full level.
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1, 1);
            }
        }
    }



    @Override
        public void setLooping(boolean recursive) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(recursive);
        }
    }

    @Override
        public float getFramesPerSecond() {
        return 0;
    }

    @Override
        public long getBitRate() {
        return 0;
    }

    @Override
        public long getAvgKeyFrameSize() {
        return 0;
    }
}
