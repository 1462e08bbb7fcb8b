/*
 * Drives an IPlayerCore for a live room. play opens either a URL from the room list or one picked
 * from the server's stream list for mRoomId and mScreenId; open then hands it to the core,
 * optionally after resolving the host off the main thread. setPlayerView and setPlayerCore must
 * come before init, which uses both. mPlayUrl marks an open stream and blocks repeated play calls.
 * mSession grows with each open, stop, release and stream request, so stale HTTP answers and DNS
 * results are ignored. mReopened allows one server reopen per successful start.
 */
package com.youku.laifeng.playerwidget.controller;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;
import com.youku.laifeng.playerwidget.constant.Orientation;
import com.youku.laifeng.playerwidget.helper.PlayerTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a room's live stream. play() opens the fast stream handed in from the room list at once;
 * without one it asks the server for the stream list of the room and screen. A player error
 * reopens the stream once through the server.
 */
public class PlayerController implements IPlayerListener {
    private static final String TAG = "Video-Live";
    /**
     * Milliseconds between a player error and the stream-list request that reopens the stream.
     */
    private static final long REOPEN_DELAY = 3000;

    /**
     * Player states. The int arguments are the HTTP status of the failed answer, -1 without a connection.
     */
    public interface OnStateListener {
        void onWaiting();

        void onConnecting();

        void onPlaying();

        void onReconnecting();

        void onStop(int type);

        void onGetStreamListFail(int type);

        void onGetMicInfoFail(int type);

        void onReopenStreamFail(int type);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LFPlayerView mPlayerView;
    private IPlayerCore mPlayerCore;
    private Orientation mOrientation = Orientation.PORTRAIT;
    private PlayerTransHelper mTransHelper;
    private boolean mNeedDnsParse;
    private OnStateListener mStateListener;
    /**
     * Used once: play clears it before opening, so a later play or a reopen goes through the
     * server.
     */
    private String mFastUrl;
    private String mRoomId;
    private long mScreenId;
    /**
     * Non-null while a stream is open or opening; play returns early while it is set.
     */
    private String mPlayUrl;
    /**
     * Replaced by each stream-list answer that parses, and set to null when that answer has no
     * "mic". Failed requests leave it unchanged.
     */
    private MicInfo mMicInfo;
    /**
     * Set by the first error and cleared by play and by a successful start.
     */
    private boolean mReopened;
    /** Bumped by every open and stop, so a late stream list answer for an old one is dropped. */
    private int mSession;

    /**
     * Posted by onPlayerError and cancelled by play, stop and release.
     */
    private final Runnable mReopenTask = new Runnable() {
        @Override
        public void run() {
            requestStreamList(true);
        }
    };

    public void setPlayerView(LFPlayerView playerView) {
        mPlayerView = playerView;
    }

    public void setPlayerCore(IPlayerCore playerCore) {
        mPlayerCore = playerCore;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    /**
     * Resolve the stream's host before opening it, and hand the address to the core.
     */
    public void setNeedDnsParse(boolean needDnsParse) {
        mNeedDnsParse = needDnsParse;
    }

    public void setStateListener(OnStateListener listener) {
        mStateListener = listener;
    }

    public void init() {
        // Passes false to the core's init, where the two other controllers pass true.
        mPlayerCore.init(false);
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

    /**
     * The stream list of the room list entry: a JSON array of {"definition", "url"}. The entry of
     * the given definition is taken, else the first.
     */
    public void setFastStream(String urlList, int definition) {
        mFastUrl = null;
        if (TextUtils.isEmpty(urlList)) {
            return;
        }
        // '$' is turned into '&' before parsing, so a?x=1$y=2 becomes a?x=1&y=2. An unparsable
        // list leaves mFastUrl null, so play asks the server.
        mFastUrl = pickUrl(urlList.replace('$', '&'), definition);
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setScreenId(long screenId) {
        mScreenId = screenId;
    }

    /**
     * Does nothing while a stream is open; stop() ends it.
     */
    public void play() {
        if (mPlayUrl != null) {
            return;
        }
        // Cancels a pending reopen so it cannot open a second stream over this one. Resetting
        // mReopened gives the new stream its own retry.
        mHandler.removeCallbacks(mReopenTask);
        mReopened = false;
        if (mFastUrl != null) {
            String url = mFastUrl;
            // Cleared before use, so the room-list URL is tried at most once.
            mFastUrl = null;
            open(url);
        } else {
            requestStreamList(false);
        }
    }

    public void stop() {
        // The bump makes any in-flight stream request or DNS lookup for the stopped stream stale.
        mSession++;
        mHandler.removeCallbacks(mReopenTask);
        boolean wasOpen = mPlayUrl != null;
        mPlayUrl = null;
        mPlayerCore.reset();
        // onStop goes out, with code 0, only if a stream was open or opening.
        if (wasOpen && mStateListener != null) {
            mStateListener.onStop(0);
        }
    }

    public void release() {
        mSession++;
        // Clears the reopen task and any DNS result already posted; the session bump drops
        // stream-list answers still in flight.
        mHandler.removeCallbacksAndMessages(null);
        mPlayUrl = null;
        mPlayerView.setSurfaceListener(null);
        mPlayerCore.release();
    }

    public MicInfo getMicInfo() {
        return mMicInfo;
    }

    public int getVideoWidth() {
        return mPlayerCore.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayerCore.getVideoHeight();
    }

    public boolean screenShotPng(String path) {
        return mPlayerCore.snapShot(path);
    }

    public void setLandscapeScale(float scale) {
        // Ignored until the core knows the video size.
        if (mPlayerCore.getVideoWidth() > 0 && mPlayerCore.getVideoHeight() > 0) {
            mTransHelper.setLandscapeScale(scale);
        }
    }

    private void requestStreamList(final boolean reopen) {
        // Any later open, stop, release or request makes this answer stale.
        final int session = ++mSession;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("roomId", mRoomId);
        builder.add("screenId", mScreenId);
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_ROOM_STREAM_GET, builder.build(),
            new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    // Stale answers are dropped without any listener callback.
                    if (session != mSession) {
                        return;
                    }
                    String url = null;
                    if (response.isSuccess()) {
                        try {
                            JSONObject data = new JSONObject(response.responseData);
                            // Takes the definition-0 entry of "streams", else the first entry with
                            // a URL.
                            url = pickUrl(data.optString("streams"), 0);
                            // Only a multi-anchor room has a mic.
                            JSONObject mic = data.optJSONObject("mic");
                            mMicInfo = mic == null ? null : FastJsonTools.deserialize(mic.toString(), MicInfo.class);
                        } catch (Exception e) {
                            MyLog.e(TAG, "stream list " + e);
                        }
                    }
                    // A success whose data gives no URL is reported as a failure with the
                    // response's own code.
                    if (url == null) {
                        fail(reopen, response.code);
                    } else {
                        open(url);
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> error) {
                    if (session == mSession) {
                        fail(reopen, error.code);
                    }
                }
            });
    }

    /**
     * reopen separates the retry after an error from the first request made by play.
     */
    private void fail(boolean reopen, int code) {
        if (mStateListener == null) {
            return;
        }
        if (reopen) {
            mStateListener.onReopenStreamFail(code);
        } else {
            mStateListener.onGetStreamListFail(code);
        }
    }

    private void open(final String url) {
        // A new session per open, so a DNS result for an earlier open is discarded.
        final int session = ++mSession;
        // Set before the core is prepared, so play calls made while connecting do nothing.
        mPlayUrl = url;
        if (mStateListener != null) {
            mStateListener.onConnecting();
        }
        mPlayerCore.reset();
        mPlayerCore.setUrl(url);
        final String host = Uri.parse(url).getHost();
        // A URL without a host skips resolution and is prepared directly.
        if (!mNeedDnsParse || host == null) {
            mPlayerCore.prepare();
            return;
        }
        // The lookup blocks, so it runs on its own thread and its result is posted back through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = null;
                try {
                    ip = java.net.InetAddress.getByName(host).getHostAddress();
                } catch (Exception e) {
                    MyLog.e(TAG, "dns " + host + " " + e);
                }
                // A failed lookup still reaches the core, as a null address.
                final String address = ip;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != mSession) {
                            return;
                        }
                        // Uri.getPort returns -1 when the URL has no explicit port.
                        int port = Uri.parse(url).getPort();
                        mPlayerCore.setIpAndPort(address, port);
                        mPlayerCore.prepare();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the URL of the first entry whose definition matches, else the first entry with a
     * non-empty URL, else null; invalid JSON also gives null. For example,
     * [{"definition":1,"url":"a"},{"definition":2,"url":"b"}] gives "b" for definition 2 and "a"
     * for 3. An entry without a definition counts as 0.
     */
    static String pickUrl(String list, int definition) {
        try {
            JSONArray array = new JSONArray(list);
            String first = null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String url = item.optString("url");
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (item.optInt("definition") == definition) {
                    return url;
                }
                if (first == null) {
                    first = url;
                }
            }
            return first;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPlayerStart() {
        // A successful start resets the retry, so the next error reopens again.
        mReopened = false;
        int width = mPlayerCore.getVideoWidth();
        int height = mPlayerCore.getVideoHeight();
        // The view is resized only once the core reports a frame size.
        if (width > 0 && height > 0) {
            mTransHelper.setVideoSize(width, height);
            mTransHelper.transVideoView();
        }
        if (mStateListener != null) {
            mStateListener.onPlaying();
        }
    }

    @Override
    public void onPlayerLoading() {
        if (mStateListener != null) {
            mStateListener.onWaiting();
        }
    }

    @Override
    public void onPlayerEndLoading() {
        // The end of buffering is reported as playing again.
        if (mStateListener != null) {
            mStateListener.onPlaying();
        }
    }

    @Override
    public void onRotationChange(int rotation) {
    }

    @Override
    public void onPlayerComplete() {
        // A live stream ending is handled like stop, so onStop(0) goes out if a stream was open.
        stop();
    }

    /**
     * The first error reopens the stream after a pause; a second one ends it.
     */
    @Override
    public void onPlayerError() {
        if (mReopened) {
            stop();
            return;
        }
        mReopened = true;
        // Cleared so the reopen's open is not blocked by the play guard. A stop during the wait
        // then sends no onStop.
        mPlayUrl = null;
        if (mStateListener != null) {
            mStateListener.onReconnecting();
        }
        // The reopen asks the server rather than using the room-list URL, since play already
        // cleared mFastUrl.
        mHandler.postDelayed(mReopenTask, REOPEN_DELAY);
    }
}
