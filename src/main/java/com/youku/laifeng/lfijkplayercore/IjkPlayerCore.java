/*
 * Wraps an IjkMediaPlayer in a TextureMediaPlayer and exposes it through IPlayerCore. init must
 * run first: it builds the player from the normal or the replay option set and registers the four
 * callbacks. setUrl, setSurface and prepare follow, and the prepared callback starts playback and
 * sets isOperable. The callbacks and the control methods share the isOperable and isPause flags.
 * Until the player is prepared, queries return -1 or 0, and completion, error, reset and release
 * clear both flags. Player events are passed to the optional IPlayerListener.
 */
package com.youku.laifeng.lfijkplayercore;

import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class IjkPlayerCore implements IPlayerCore {

    private final static String TAG = "Video-Core";

    /**
     * True only after pause() succeeded; start() resumes only while it is set. It is cleared by
     * prepare, reset, release, completion and error.
     */
    private boolean isPause;
    /**
     * Set true in onPrepared and false on completion, error, reset and release. It gates seeking,
     * snapshots and all stream queries.
     */
    private boolean isOperable;
    /**
     * All playback control goes through this wrapper; it is null until init runs.
     */
    private TextureMediaPlayer mCurrentPlayer;
    /**
     * The same underlying player kept as its concrete type. Options, volume, looping and the
     * stream statistics are only reachable through it.
     */
    private IjkMediaPlayer mIjkMediaPlayer;
    private IPlayerListener mPlayerListener;


    /**
     * Playback begins here as soon as preparation ends, and only then does the player become
     * operable.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d(TAG, "Player Prepared at " + System.currentTimeMillis());
            mp.start();
            isOperable = true;
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only four info codes are forwarded to the listener; every other code is logged
            // nowhere and ignored.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: "+extra);
                    if(mPlayerListener!=null){
                        mPlayerListener.onRotationChange(extra);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                    if(mPlayerListener!=null){
                        mPlayerListener.onPlayerLoading();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                    if(mPlayerListener!=null){
                        mPlayerListener.onPlayerEndLoading();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    if(mPlayerListener!=null){
                        mPlayerListener.onPlayerStart();
                    }
                    break;
            }
            // True is returned for every code, including the ignored ones.
            return true;
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(TAG, "Player complete");
            if(mPlayerListener!=null){
                mPlayerListener.onPlayerComplete();
            }
            // Clearing both flags makes start() a no-op and queries return defaults until the next
            // prepare completes.
            isOperable = false;
            isPause = false;
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            Log.d(TAG, "Error: " + framework_err + "," + impl_err);
            if(mPlayerListener!=null){
                mPlayerListener.onPlayerError();
            }
            isOperable = false;
            isPause = false;
            // Returning true reports the error as handled by this listener.
            return true;
        }
    };

    @Override
    public boolean isPlaying() {
        // Checks the operable flag before asking the wrapper, so it reports false before
        // preparation without querying the player.
        return mCurrentPlayer != null && isOperable && mCurrentPlayer.isPlaying();
    }

    @Override
    public boolean isPause(){
        return isPause;
    }

    @Override
    public boolean isOperable() {
        return isOperable;
    }

    @Override
    public boolean snapShot(String path) {
        // A snapshot is attempted only once prepared; otherwise, or when the wrapper fails, the
        // result is false.
        return mCurrentPlayer != null && isOperable && mCurrentPlayer.snapShot(path);
    }

    @Override
    public int getVideoWidth() {
        // -1 means the size is unknown: before preparation, or after completion or an error.
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getVideoWidth() : -1;
    }

    @Override
    public int getVideoHeight() {
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getVideoHeight() : -1;
    }

    @Override
    public void init(boolean isRelay) {
        // isRelay true selects the replay option set. Both branches wrap the new player the same
        // way.
        if(isRelay){
            mIjkMediaPlayer = getReplayPlayer();
            mCurrentPlayer = new TextureMediaPlayer(mIjkMediaPlayer);
        }else{
            mIjkMediaPlayer = getNormalPlayer();
            mCurrentPlayer = new TextureMediaPlayer(mIjkMediaPlayer);

        }
        // The listeners go on the wrapper, which reports events from the wrapped player.
        mCurrentPlayer.setOnPreparedListener(mPreparedListener);
        mCurrentPlayer.setOnCompletionListener(mCompletionListener);
        mCurrentPlayer.setOnInfoListener(mInfoListener);
        mCurrentPlayer.setOnErrorListener(mErrorListener);
        mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mCurrentPlayer.setScreenOnWhilePlaying(true);
    }

    @Override
    public void setUrl(String url) {
        if (mCurrentPlayer != null) {
            try {
                // An IOException is printed and reported to the listener as a player error. A later
                // prepare has no source.
                mCurrentPlayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                if(mPlayerListener!=null){
                    mPlayerListener.onPlayerError();
                }
            }
        }
    }

    @Override
    public void setListener(IPlayerListener lis) {
        mPlayerListener = lis;
    }

    @Override
    public void setIpAndPort(String ip, int port) {
        // Has an effect only after init; a null or empty ip leaves both options unset. The port is
        // set only together with an ip.
        if(mIjkMediaPlayer != null && !TextUtils.isEmpty(ip)) {
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                    "hostaddr", ip);
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                    "hostport", port);
        }

    }

    @Override
    public void reset() {
        if (mCurrentPlayer != null) {
            // The flags drop before the player resets, so queries and seeks stop at once.
            isOperable = false;
            isPause = false;
            mCurrentPlayer.reset();
        }
    }

    @Override
    public void release() {
        if (mCurrentPlayer != null) {
            // After release both flags are false, so every gated method returns its default.
            isOperable = false;
            isPause = false;
            mCurrentPlayer.release();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setSurface(surface);
        }
    }

    @Override
    public void prepare() {
        if (mCurrentPlayer != null) {
            // Any earlier pause is forgotten. Preparation is asynchronous, and onPrepared or
            // onError reports the outcome.
            isPause = false;
            mCurrentPlayer.prepareAsync();
        }
    }

    @Override
    public void openLog(boolean isOpen) {
        // Does nothing before init, even though the level call itself is static. It switches the
        // native log between the debug and silent levels.
        if (mIjkMediaPlayer != null) {
            IjkPlayerLog.isOpen(isOpen);
            if (isOpen) {
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            } else {
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
            }
        }
    }

    @Override
    public long getDuration() {
        // Returns 0 when not operable, so progress reads as zero before preparation.
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getDuration() : 0l;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getCurrentPosition() : 0l;
    }

    @Override
    public void seekTo(long duration) {
        // Seeks are ignored until the player is prepared.
        if (mCurrentPlayer != null && isOperable) {
            mCurrentPlayer.seekTo(duration);
        }
    }

    @Override
    public void pause() {
        // Pauses only while isPlaying() holds, so a pause before preparation or a second pause
        // does nothing. The isPause flag it sets is what start() requires.
        if (mCurrentPlayer != null && isPlaying()) {
            isPause = true;
            mCurrentPlayer.pause();
        }
    }

    @Override
    public void start() {
        // Resumes only a pause made through pause(). The first start happens in onPrepared, so
        // calling start() right after prepare does nothing.
        if (mCurrentPlayer != null && isOperable && isPause) {
            isPause = false;
            mCurrentPlayer.start();
        }
    }

    @Override
    public long getPlayableDuration() {
        // Reads from the concrete player and returns 0 until prepared; the frame rate, bit rate
        // and key-frame size below follow the same rule.
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getPlayableDuration() : 0l;
    }

    @Override
    public void mute(boolean isMute) {
        if (mIjkMediaPlayer != null) {
            if (isMute) {
                // Unmuting restores full volume of 1, not any earlier level.
                mIjkMediaPlayer.setVolume(0f, 0f);
            } else {
                mIjkMediaPlayer.setVolume(1f, 1f);
            }
        }
    }

    @Override
    public void setLooping(boolean isLoop) {
        if (mIjkMediaPlayer != null) {
            mIjkMediaPlayer.setLooping(isLoop);
        }
    }

    @Override
    public float getFramesPerSecond() {
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getVideoOutputFramesPerSecond() : 0f;
    }

    @Override
    public long getBitRate() {
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getBitRate() : 0l;
    }

    @Override
    public long getAvgKeyFrameSize() {
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getAvgKeyFrameSize() : 0l;
    }

    /**
     * This is the normal option set. Its player options match the replay set, and it also fixes
     * the input format, user agent and probing limits. It also enables flv_metadata and sets
     * skip_loop_filter, skip_frame and sws_flags.
     */
    private IjkMediaPlayer getNormalPlayer() {
        final IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        /** ffplay options */
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mindropthreshold", 1200000);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "maxdropthreshold", 1200000);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0);
        // The demuxer is fixed to flv instead of being detected from the stream.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "iformat", "flv");
        /** avformat options */
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "Lavf53.5.0");
        // In ffmpeg, probesize is in bytes and analyzeduration in microseconds, so probing stops
        // after 128 bytes or 0.1 s.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 128);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 100000);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flv_metadata", 1);
        /** avcodec options */
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "threads", 2);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "fflags", "low_delay");
        /** swscaler options */
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_SWS, "sws_flags", 4);
        return ijkMediaPlayer;
    }

    /**
     * This replay option set has no iformat, so the container is detected. It has no
     * format-category or sws options, and its only codec options are threads and fflags.
     */
    private IjkMediaPlayer getReplayPlayer() {
        final IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        /** ffplay options */
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mindropthreshold", 1200000);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "maxdropthreshold", 1200000);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "threads", 2);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "fflags", "low_delay");
        return ijkMediaPlayer;
    }
}
