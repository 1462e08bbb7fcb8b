/*
 * A process-wide singleton with two separate pieces of state. One is a MediaPlayer previewing a
 * single track (mPlayer and mPlayMusic), replaced on each start and cleared by releasePlayer. The
 * other is the chosen background track (mCheckedMusic), whose MP3 and AAC paths come from
 * MusicFileManager. releasePlayer stops only the preview, while release also forgets the chosen
 * track and the completion listener.
 */
package com.youku.laifeng.ugcpub.widget;

import android.media.MediaPlayer;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.download.MusicFileManager;

/**
 * Plays a downloaded track for preview, and keeps the track chosen as the recording's background
 * music (the "checked" one) with the paths of its MP3 and AAC files.
 */
public class MixMp3Player {
    private static final String TAG = "MixMp3Player";
    private static MixMp3Player sInstance;

    private MediaPlayer mPlayer;
    private MusicBean mPlayMusic;
    private MusicBean mCheckedMusic;
    private MediaPlayer.OnCompletionListener mCompletionListener;

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized MixMp3Player instance() {
        if (sInstance == null) {
            sInstance = new MixMp3Player();
        }
        return sInstance;
    }

    /** Plays bean's downloaded file from the start, replacing what played before. */
    public void start(MusicBean bean, boolean looping) {
        // Frees the previous player first, so at most one MediaPlayer is held at a time.
        releasePlayer();
        mPlayMusic = bean;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(MusicFileManager.getMp3Path(bean));
            mPlayer.setLooping(looping);
            // Forwarding through the field, rather than handing mCompletionListener to the player,
            // means a listener set later with setPlayCompletionListener still reaches a player
            // already playing.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mp);
                    }
                }
            });
            // Prepares synchronously on the caller's thread; a failure in setDataSource, prepare
            // or start lands in the catch.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            MyLog.e(TAG, "cannot play " + bean.name + ": " + e);
            // After a failed start, getPlayMusic returns null and isPlaying returns false.
            releasePlayer();
        }
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying can throw IllegalStateException in an invalid state; that case
            // is reported as not playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void resume() {
        // This also runs after a non-looping track has ended, in which case MediaPlayer starts it
        // again from the beginning.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void setPlayCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    /** The track that the player holds, or null when none. */
    public MusicBean getPlayMusic() {
        return mPlayMusic;
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // mPlayMusic is cleared even when there is no player, so it never names a track that no
        // player holds.
        mPlayMusic = null;
    }

    /** Releases the player and forgets the chosen track. */
    public void release() {
        releasePlayer();
        mCheckedMusic = null;
        mCompletionListener = null;
    }

    public void setCheckedMusic(MusicBean bean) {
        mCheckedMusic = bean;
    }

    public MusicBean getCheckedMusic() {
        return mCheckedMusic;
    }

    public boolean hasCheckedMusic() {
        return mCheckedMusic != null;
    }

    public String getMp3Path() {
        return mCheckedMusic == null ? null : MusicFileManager.getMp3Path(mCheckedMusic);
    }

    public String getAacPath() {
        return mCheckedMusic == null ? null : MusicFileManager.getAacPath(mCheckedMusic);
    }
}
