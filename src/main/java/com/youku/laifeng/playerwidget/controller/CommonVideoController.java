/*
 * Wraps an IPlayerCore for short or local videos and shows them in an LFPlayerView, sizing the
 * view through CommonVideoTransHelper. setPlayerCore must come before any playback call, since
 * those calls use the core without a null check. The view's surface listener hands each new
 * surface to the core. Core callbacks start a progress task on the main thread when playback
 * starts and cancel it on complete or error; stop and release cancel it too. Size and type
 * settings made before setPlayerView are stored and applied when the helper is created.
 */
package com.youku.laifeng.playerwidget.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;
import com.youku.laifeng.playerwidget.helper.CommonVideoTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

/**
 * Plays a local or short video: play() opens it from the start, pause() and start() halt and
 * resume it, and while it plays the listener gets its progress in thousandths of the duration.
 */
public class CommonVideoController implements IPlayerListener {
    /**
     * Milliseconds between progress reports, so ten reports a second.
     */
    private static final long PROGRESS_INTERVAL = 100;

    /**
     * onStart and onPause are sent only when start and pause actually change the core's state.
     */
    public interface OnStateListener {
        /** The video began from play(). */
        void onPlay();

        /** The video went on after start(). */
        void onStart();

        void onPause();

        void onComplete();

        /** Per mille of the duration. */
        void onProgressUpdate(int progress);
    }

    /**
     * Empty implementations, so a caller overrides only the callbacks it needs.
     */
    public static class SimpleOnStateListener implements OnStateListener {
        @Override
        public void onPlay() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onProgressUpdate(int progress) {
        }
    }

    /**
     * Bound to the main looper, so progress reports always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPlayerCore mPlayerCore;
    private LFPlayerView mPlayerView;
    private CommonVideoTransHelper mTransHelper;
    private OnStateListener mStateListener;
    private String mUrl;
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Stored so a type set before setPlayerView reaches the helper when it is created; WRAP until
     * changed.
     */
    private CommonVideoTransHelper.Type mTransType = CommonVideoTransHelper.Type.WRAP;

    /**
     * Reschedules itself every PROGRESS_INTERVAL even while paused, and reports only while the
     * core plays and the duration is known. For example, position 4500 of duration 60000 gives
     * 4500*1000/60000 = 75. The product is taken in long, so long videos do not overflow int.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            long duration = mPlayerCore.getDuration();
            if (mPlayerCore.isPlaying() && duration > 0 && mStateListener != null) {
                mStateListener.onProgressUpdate((int) (mPlayerCore.getCurrentPosition() * 1000 / duration));
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Nothing to set up before the core and the view are given.
     */
    public void init(Context context) {
    }

    public void setPlayerCore(IPlayerCore playerCore) {
        mPlayerCore = playerCore;
        mPlayerCore.init(true);
        // From here on the core's callbacks, such as onPlayerStart, drive this controller.
        mPlayerCore.setListener(this);
    }

    public void setPlayerView(LFPlayerView playerView) {
        mPlayerView = playerView;
        // A new helper on each call, given the max size and type stored so far.
        mTransHelper = new CommonVideoTransHelper(playerView);
        mTransHelper.setMaxSize(mMaxWidth, mMaxHeight);
        mTransHelper.setType(mTransType);
        playerView.setSurfaceListener(new LFPlayerView.SurfaceListener() {
            @Override
            public void onSurfaceChanged(Surface surface) {
                mPlayerCore.setSurface(surface);
            }
        });
    }

    /**
     * Applies at once if a view is set, otherwise when setPlayerView is called.
     */
    public void setTransMaxSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        if (mTransHelper != null) {
            mTransHelper.setMaxSize(maxWidth, maxHeight);
        }
    }

    public void setTransType(CommonVideoTransHelper.Type type) {
        mTransType = type;
        if (mTransHelper != null) {
            mTransHelper.setType(type);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setStateListener(OnStateListener listener) {
        mStateListener = listener;
    }

    public void setLooping(boolean looping) {
        mPlayerCore.setLooping(looping);
    }

    public void mute(boolean mute) {
        mPlayerCore.mute(mute);
    }

    /**
     * Resetting first drops any video already open, so the new one starts from the beginning.
     * onPlay is sent from onPlayerStart, not here.
     */
    public void play() {
        mPlayerCore.reset();
        mPlayerCore.setUrl(mUrl);
        mPlayerCore.prepare();
    }

    public void start() {
        // Only a paused core is resumed; a call while playing or stopped sends nothing.
        if (mPlayerCore.isPause()) {
            mPlayerCore.start();
            if (mStateListener != null) {
                mStateListener.onStart();
            }
        }
    }

    public void pause() {
        if (mPlayerCore.isPlaying()) {
            mPlayerCore.pause();
            if (mStateListener != null) {
                mStateListener.onPause();
            }
        }
    }

    public void stop() {
        // Only stops progress reports; no listener callback is sent.
        mHandler.removeCallbacks(mProgressTask);
        mPlayerCore.reset();
    }

    public void release() {
        // A null token clears every pending callback on this handler, including the progress task.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayerView != null) {
            // Detached so a later surface change does not reach the released core.
            mPlayerView.setSurfaceListener(null);
        }
        mPlayerCore.release();
    }

    public boolean isPlaying() {
        return mPlayerCore.isPlaying();
    }

    public void seekTo(long position) {
        mPlayerCore.seekTo(position);
    }

    public long getDuration() {
        return mPlayerCore.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayerCore.getCurrentPosition();
    }

    @Override
    public void onPlayerStart() {
        if (mTransHelper != null) {
            // Gives the helper the video's own dimensions, so it can size the view with the max
            // size and type.
            mTransHelper.trans(mPlayerCore.getVideoWidth(), mPlayerCore.getVideoHeight());
        }
        // Removed before posting, so a second start does not run two progress loops.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
        if (mStateListener != null) {
            mStateListener.onPlay();
        }
    }

    @Override
    public void onPlayerLoading() {
    }

    @Override
    public void onPlayerEndLoading() {
    }

    @Override
    public void onRotationChange(int rotation) {
    }

    @Override
    public void onPlayerComplete() {
        mHandler.removeCallbacks(mProgressTask);
        if (mStateListener != null) {
            mStateListener.onComplete();
        }
    }

    @Override
    public void onPlayerError() {
        // Progress stops on error, but the listener gets no callback for it.
        mHandler.removeCallbacks(mProgressTask);
    }
}
