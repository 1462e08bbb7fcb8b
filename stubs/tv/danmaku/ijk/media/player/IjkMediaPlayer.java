// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer): not the real library,
// which is a native decoder and renderer. It decodes nothing: it goes through prepare, start,
// pause, seek and completion on the main thread and tells its listeners as a player would.
// A source plays for the length the system property "ijk.duration.ms" gives; without it the
// source is taken as a live stream that does not end. An http source is read as a player reads
// it: prepared once its first bytes arrive, then read to its end, an error if it can't be opened.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final String DURATION_SETTING = "ijk.duration.ms";
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_SILENT = 8;
    /** The FourCC "RV32". */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static int sLogLevel = IJK_LOG_SILENT;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mOptions = new HashMap<String, String>();
    private IMediaPlayer mOwner = this;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private String mDataSource;
    private boolean mPrepared;
    /** Rendering start is told once per preparation, not again after a seek to 0. */
    private boolean mRenderingTold;
    private boolean mPlaying;
    private boolean mLooping;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    // Counts sources, so a reader of one that was reset since stops.
    private volatile int mSource;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            if (mLooping) {
                mPosition = 0;
                mStartedAt = SystemClock.uptimeMillis();
                mHandler.postDelayed(this, mDuration);
                return;
            }
            mPosition = mDuration;
            mPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mOwner);
            }
        }
    };

    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    /** The player that listeners are told about, when a wrapper hands its calls on to this one. */
    void setOwner(IMediaPlayer owner) {
        mOwner = owner;
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
        if (sLogLevel <= IJK_LOG_DEBUG) {
            Log.d("IjkMediaPlayer", "option " + category + " " + name + "=" + value);
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no data source");
        }
        mDataSource = path;
    }

    @Override
    public void prepareAsync() {
        int source = ++mSource;
        if (mDataSource != null && mDataSource.startsWith("http")) {
            read(mDataSource, source);
        } else {
            post(source, mDataSource != null);
        }
    }

    private void read(final String path, final int source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean prepared = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        do {
                            n = in.read(buffer);
                            if (!prepared) {
                                prepared = true;
                                post(source, true);
                            }
                        } while (n >= 0 && source == mSource);
                    } finally {
                        in.close();
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    if (!prepared) {
                        post(source, false);
                    }
                }
            }
        }, "ijk-read").start();
    }

    /** Tells the listeners on the main thread that the source is prepared, or failed. */
    private void post(final int source, final boolean prepared) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (source != mSource) {
                    return;
                }
                if (!prepared) {
                    if (mOnErrorListener == null || !mOnErrorListener.onError(mOwner, MEDIA_ERROR_UNKNOWN, 0)) {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(mOwner);
                        }
                    }
                    return;
                }
                mPrepared = true;
                mRenderingTold = false;
                mPosition = 0;
                mDuration = Long.getLong(DURATION_SETTING, 0L);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mOwner);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        boolean first = !mRenderingTold;
        mRenderingTold = true;
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletion, Math.max(0, mDuration - mPosition));
        }
        if (first) {
            // Told after start() returns, as the real player tells it from its own thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaying && mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mOwner, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    @Override
    public void seekTo(long msec) {
        boolean playing = mPlaying;
        pause();
        mPosition = mDuration > 0 ? Math.min(Math.max(0, msec), mDuration) : Math.max(0, msec);
        if (playing) {
            start();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPosition() {
        long position = mPlaying ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    /** How far the source is buffered: all of it, as nothing is fetched. */
    public long getPlayableDuration() {
        return mDuration > 0 ? mDuration : getCurrentPosition();
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public long getBitRate() {
        return 0L;
    }

    public long getAvgKeyFrameSize() {
        return 0L;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void reset() {
        mSource++;
        mHandler.removeCallbacksAndMessages(null);
        mDataSource = null;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
        mDuration = 0;
    }

    @Override
    public void release() {
        reset();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setVolume(float left, float right) {
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }
}
