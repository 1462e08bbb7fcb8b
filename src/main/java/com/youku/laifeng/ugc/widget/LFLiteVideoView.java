package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.DecApiWrapper;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.CommonVideoController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

/**
 * The short video player: plays a given url (playWithUrl) or resolves the video id to its url
 * first (play), and shows a failure message over the picture.
 */
public class LFLiteVideoView extends FrameLayout {

    public interface LFLiteVideoListener {
        void onComplete();

        /** The first frame is showing. */
        void onPlay();

        /** Playback was asked for. */
        void onStart();

        void onShare();
    }

    public interface LFLiteGetVideoUrlListener {
        void start();

        void end(String url);
    }

    private final CommonVideoController mController = new CommonVideoController();
    private final TextView mFailedView;
    private LFLiteVideoListener mListener;
    private LFLiteGetVideoUrlListener mGetVideoUrlListener;
    private String mVideoId;
    private String mPlayUrl;
    private String mScm;
    private String mBid;
    private long mStartPosition;
    private boolean mReleased;
    // Counts play requests, so a url lookup answered after a newer request or a release is dropped.
    private int mRequest;

    public LFLiteVideoView(Context context) {
        this(context, null);
    }

    public LFLiteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LFPlayerView playerView = new LFPlayerView(context);
        // Taps on the picture go through to the room, where a double tap praises.
        playerView.setClickable(false);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mFailedView = new TextView(context);
        mFailedView.setTextColor(Color.WHITE);
        mFailedView.setGravity(Gravity.CENTER);
        mFailedView.setVisibility(View.GONE);
        addView(mFailedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mController.init(context);
        mController.setPlayerCore(new IjkPlayerCore());
        mController.setPlayerView(playerView);
        mController.setStateListener(new CommonVideoController.SimpleOnStateListener() {
            @Override
            public void onPlay() {
                if (mStartPosition > 0) {
                    mController.seekTo(mStartPosition);
                }
                if (mListener != null) {
                    mListener.onPlay();
                }
            }

            @Override
            public void onComplete() {
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
    }

    public void setListener(LFLiteVideoListener listener) {
        mListener = listener;
    }

    public void setLFLiteGetVideoUrlListener(LFLiteGetVideoUrlListener listener) {
        mGetVideoUrlListener = listener;
    }

    public void setVideoID(String videoId) {
        mVideoId = videoId;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setScm(String scm) {
        mScm = scm;
    }

    public void setBid(String bid) {
        mBid = bid;
    }

    /**
     * Plays the url given by setPlayUrl from position (ms).
     */
    public void playWithUrl(int position) {
        if (mReleased) {
            return;
        }
        mRequest++;
        mStartPosition = position;
        mFailedView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onStart();
        }
        mController.setUrl(mPlayUrl);
        mController.play();
    }

    /**
     * Resolves the video id given by setVideoID to its url, then plays it from position (ms).
     */
    public void play(final int position) {
        if (mReleased) {
            return;
        }
        final int request = ++mRequest;
        if (mGetVideoUrlListener != null) {
            mGetVideoUrlListener.start();
        }
        new DecApiWrapper(getContext(), new DecApiWrapper.OnDeEncryptListener() {
            @Override
            public void deEncryptSuccess(String realUrl) {
                if (request != mRequest) {
                    return;
                }
                if (mGetVideoUrlListener != null) {
                    mGetVideoUrlListener.end(realUrl);
                }
                mPlayUrl = realUrl;
                playWithUrl(position);
            }

            @Override
            public void deEncryptFailed(String errMsg) {
                if (request == mRequest) {
                    setFailedInfo(errMsg);
                }
            }
        }).play(mVideoId);
    }

    public boolean isPlaying() {
        return mController.isPlaying();
    }

    public void pause() {
        mController.pause();
    }

    /** Goes on after pause. */
    public void resume() {
        mController.start();
    }

    /** Stops playback; play or playWithUrl starts again. */
    public void release() {
        mRequest++;
        mController.stop();
    }

    /**
     * Stops playback; canParent false also frees the player, after which this view plays no more.
     */
    public void release(boolean canParent) {
        release();
        if (!canParent && !mReleased) {
            mReleased = true;
            mController.release();
        }
    }

    public void setFailedInfo(String failedInfo) {
        mFailedView.setText(failedInfo);
        mFailedView.setVisibility(View.VISIBLE);
    }
}
