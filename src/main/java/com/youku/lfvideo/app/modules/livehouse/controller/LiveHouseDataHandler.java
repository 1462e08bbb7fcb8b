/*
 * Holds the state of the open room as one object for the whole process. loadRoomInfo clears the
 * finished flag and fetches the room by id. On success it parses the same reply twice, as RoomInfo
 * to keep and as ActorRoomInfo to open the socket, then posts the room info on EventBus. finish
 * marks the room as left, closes the socket it opened and drops the room info, so a reply that
 * lands afterwards is ignored.
 */
package com.youku.lfvideo.app.modules.livehouse.controller;

import android.app.Activity;

import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.livehouse.giftEffect.manager.BigGiftEffectManager;

import de.greenrobot.event.EventBus;

/**
 * The data of the live room that is open (LiveRoomActivityNew): its room info, fetched with
 * LF_ACTOR_ROOM_INFO and posted as RoomInfoAquiredEvent, and its message channel, opened with
 * the room's gate and token and closed by finish().
 */
public class LiveHouseDataHandler {
    private static final String TAG = "LiveHouseDataHandler";
    /**
     * Made lazily by getInstance, which is synchronized so two first callers cannot make two
     * handlers.
     */
    private static LiveHouseDataHandler sInstance;

    private final AnimationController mAnimationController = new AnimationController();
    private final BigGiftEffectManager mBigGiftEffectManager = new BigGiftEffectManager();
    private RoomInfo mRoomInfo;
    /** The room's guard page. */
    private String mLink;
    /**
     * Key of the socket made by connect: the time in milliseconds when it was made. finish passes
     * it to destroySocketIO to close that socket.
     */
    private long mImThreadId;
    /**
     * True from finish until the next loadRoomInfo; while it is true, a room info reply is
     * dropped.
     */
    private boolean mFinishInvoked;

    public static synchronized LiveHouseDataHandler getInstance() {
        if (sInstance == null) {
            sInstance = new LiveHouseDataHandler();
        }
        return sInstance;
    }

    public void loadRoomInfo(Activity activity, String roomId) {
        mFinishInvoked = false;
        LFHttpClient.getInstance().get(activity, String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, roomId), null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A reply that comes after finish, or an unsuccessful one, only logs its
                        // message: no room is kept, no socket is opened and no event is posted.
                        if (mFinishInvoked || !response.isSuccess()) {
                            MyLog.d(TAG, "room info: " + response.responseMessage);
                            return;
                        }
                        mRoomInfo = FastJsonTools.deserialize(response.responseData, RoomInfo.class);
                        // connect runs before the post, so by the time listeners get the room info
                        // the socket has already been asked for.
                        connect(FastJsonTools.deserialize(response.responseData, ActorRoomInfo.class));
                        EventBus.getDefault().post(new LiveRoomEvents.RoomInfoAquiredEvent(mRoomInfo));
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        MyLog.d(TAG, "room info: " + response.responseMessage);
                    }
                });
    }

    /**
     * The room's gate, id, token and type and the user's id go to the socket client, with both ids
     * turned into strings.
     */
    private void connect(ActorRoomInfo info) {
        mImThreadId = System.currentTimeMillis();
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(info.room.gate, String.valueOf(info.room.id),
                info.room.token, String.valueOf(info.user.id), info.room.type, mImThreadId));
    }

    /** The room is left: its channel closes and late answers are dropped. */
    public void finish() {
        mFinishInvoked = true;
        SocketIOClient.getInstance().destroySocketIO(mImThreadId);
        mRoomInfo = null;
    }

    public boolean isFinishInvoked() {
        return mFinishInvoked;
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public String getLink() {
        return mLink;
    }

    public AnimationController getAnimationController() {
        return mAnimationController;
    }

    public BigGiftEffectManager getBigGiftEffectManager() {
        return mBigGiftEffectManager;
    }
}
