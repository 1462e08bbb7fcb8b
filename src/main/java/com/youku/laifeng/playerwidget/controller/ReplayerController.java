/*
 * Drives an IPlayerCore to play a recorded show from mPlayUrl in an LFPlayerView. setPlayerView
 * and setPlayerCore must come before init, which registers this object for core callbacks and
 * routes each surface to the core. play resets the core, sets the URL and prepares it, optionally
 * after resolving the host off the main thread. The lookup's result is applied only if mPlayUrl
 * still matches. Seeks are held in mPendingSeek while the core is not operable and made in
 * onPlayerStart, and most core callbacks pass straight to the listener.
 */
package com.youku.laifeng.playerwidget.controller;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;
import com.youku.laifeng.playerwidget.constant.Orientation;
import com.youku.laifeng.playerwidget.helper.PlayerTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

/**
 * Plays a recorded show from its address, with pause, seek and progress. A seek asked for before
 * the video is ready is kept and made once it plays.
 */
public class ReplayerController implements IPlayerListener {
    private static final String TAG = "Video-Replay";

    public interface OnStateListener {
        void onOpening();

        void onPlaying();

        void onLoading();

        void onEndLoading();

        void onComplete();

        void onError();

        void onInterrupt();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LFPlayerView mPlayerView;
    private IPlayerCore mPlayerCore;
    private Orientation mOrientation = Orientation.PORTRAIT;
    private PlayerTransHelper mTransHelper;
    private boolean mNeedDnsParse;
    private OnStateListener mStateListener;
    /**
     * Also guards DNS results: release nulls it and setPlayUrl replaces it, so a lookup for an old
     * URL is not applied.
     */
    private String mPlayUrl;
    /** A seek waiting for the video to be ready, or -1. */
    private long mPendingSeek = -1;

    public void setPlayerView(LFPlayerView playerView) {
        mPlayerView = playerView;
    }

    public void setPlayerCore(IPlayerCore playerCore) {
        mPlayerCore = playerCore;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public void setNeedDnsParse(boolean needDnsParse) {
        mNeedDnsParse = needDnsParse;
    }

    public void setStateListener(OnStateListener listener) {
        mStateListener = listener;
    }

    public void init() {
        mPlayerCore.init(true);
        mPlayerCore.setListener(this);
        mTransHelper = new PlayerTransHelper(mPlayerView);
        mTransHelper.setOrientation(mOrientation);
        mPlayerView.setSurfaceListener(new LFPlayerView.SurfaceListener() {
            @Override
            public void onSurfaceChanged(Surface surface) {
                mPlayerCore.setSurface(surface);
            }
        });
    }

    public void setPlayUrl(String url) {
        mPlayUrl = url;
    }

    public void play() {
        // onOpening goes out before anything else, even when the URL is null.
        if (mStateListener != null) {
            mStateListener.onOpening();
        }
        mPlayerCore.reset();
        mPlayerCore.setUrl(mPlayUrl);
        // A null URL skips parsing and goes straight to prepare.
        final String host = mPlayUrl == null ? null : Uri.parse(mPlayUrl).getHost();
        if (!mNeedDnsParse || host == null) {
            mPlayerCore.prepare();
            return;
        }
        final String url = mPlayUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = null;
                try {
                    ip = java.net.InetAddress.getByName(host).getHostAddress();
                } catch (Exception e) {
                    MyLog.e(TAG, "dns " + host + " " + e);
                }
                final String address = ip;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if the URL was replaced or released while the lookup
                        // ran.
                        if (url.equals(mPlayUrl)) {
                            // Uri.getPort returns -1 when the URL has no explicit port.
                            mPlayerCore.setIpAndPort(address, Uri.parse(url).getPort());
                            mPlayerCore.prepare();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Resumes after pause().
     */
    public void start() {
        // Passed to the core with no state check and no listener callback.
        mPlayerCore.start();
    }

    public void pause() {
        mPlayerCore.pause();
    }

    public void stop() {
        // Read before reset, since reset ends playback; onInterrupt is sent only when something
        // was playing.
        boolean playing = mPlayerCore.isPlaying();
        mPlayerCore.reset();
        // A seek held for the stopped video is dropped, so it cannot apply to the next one.
        mPendingSeek = -1;
        if (playing && mStateListener != null) {
            mStateListener.onInterrupt();
        }
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        // Nulling the URL also stops a DNS result still being looked up from being applied.
        mPlayUrl = null;
        mPlayerView.setSurfaceListener(null);
        mPlayerCore.release();
    }

    public boolean isPlaying() {
        return mPlayerCore.isPlaying();
    }

    public long getDuration() {
        return mPlayerCore.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayerCore.getCurrentPosition();
    }

    public long getPlayableDuration() {
        return mPlayerCore.getPlayableDuration();
    }

    public void seekTo(long position) {
        // When the core cannot seek yet, the newest request replaces any earlier pending one. For
        // example, seekTo(30000) during opening stores 30000, and onPlayerStart seeks there.
        if (mPlayerCore.isOperable()) {
            mPendingSeek = -1;
            mPlayerCore.seekTo(position);
        } else {
            mPendingSeek = position;
        }
    }

    /**
     * Whether a seek is waiting for the video to be ready.
     */
    public boolean seekToFlag() {
        return mPendingSeek >= 0;
    }

    @Override
    public void onPlayerStart() {
        int width = mPlayerCore.getVideoWidth();
        int height = mPlayerCore.getVideoHeight();
        if (width > 0 && height > 0) {
            mTransHelper.setVideoSize(width, height);
            mTransHelper.transVideoView();
        }
        // The held seek is made after sizing and before onPlaying, then cleared so a later start
        // does not repeat it.
        if (mPendingSeek >= 0) {
            mPlayerCore.seekTo(mPendingSeek);
            mPendingSeek = -1;
        }
        if (mStateListener != null) {
            mStateListener.onPlaying();
        }
    }

    @Override
    public void onPlayerLoading() {
        if (mStateListener != null) {
            mStateListener.onLoading();
        }
    }

    @Override
    public void onPlayerEndLoading() {
        if (mStateListener != null) {
            mStateListener.onEndLoading();
        }
    }

    @Override
    public void onRotationChange(int rotation) {
    }

    @Override
    public void onPlayerComplete() {
        if (mStateListener != null) {
            mStateListener.onComplete();
        }
    }

    @Override
    public void onPlayerError() {
        // No retry is made here; only the listener is told.
        if (mStateListener != null) {
            mStateListener.onError();
        }
    }
}
