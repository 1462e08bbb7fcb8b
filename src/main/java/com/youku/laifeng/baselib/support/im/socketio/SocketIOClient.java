package com.youku.laifeng.baselib.support.im.socketio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baseutil.utils.MyLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import de.greenrobot.event.EventBus;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The room's message channel: one Socket.IO connection to the room's IM gate at a time. Each
 * message pushed down is named; its first argument, the JSON {"roomid":...,"body":{...}}, becomes
 * the ImDownEvents event of that name. A request sent up with sendUp is answered through its ack
 * with the ImUpDownEvents event of its name, or with the same event marked as timed out.
 * All events are posted on the main thread.
 */
public class SocketIOClient {
    private static final String TAG = "SocketIOClient";
    private static final long TIME_OUT = 10000;

    /** Pushed message name to ImDownEvents class. A replay feeds the same names. */
    private static final Map<String, Class<?>> DOWN = new HashMap<String, Class<?>>();
    /** Request name to the ImUpDownEvents class of its answer. */
    private static final Map<String, Class<?>> UP_DOWN = new HashMap<String, Class<?>>();

    static {
        DOWN.put("Enter", ImDownEvents.EnterRoomEvent.class);
        DOWN.put("AnchorLevel", ImDownEvents.AnchorLevelEvent.class);
        DOWN.put("ChatMessage", ImDownEvents.ChatMessageEvent.class);
        DOWN.put("GiftReset", ImDownEvents.GiftResetEvent.class);
        DOWN.put("Horn", ImDownEvents.HornMessageEvent.class);
        DOWN.put("MultOtherPraise", ImDownEvents.MultOtherPraiseResponseEvent.class);
        DOWN.put("UserOtherPraise", ImDownEvents.UserOtherPraiseResponseEvent.class);
        DOWN.put("Prize", ImDownEvents.PrizeEvent.class);
        DOWN.put("PurchaseGuardian", ImDownEvents.PurchaseGuardianUpdateEvent.class);
        DOWN.put("RedPacketShare", ImDownEvents.RedPacketShare.class);
        DOWN.put("RoomHot", ImDownEvents.RoomHotEvent.class);
        DOWN.put("SendBigGift", ImDownEvents.SendBigGiftEvent.class);
        DOWN.put("SendGift", ImDownEvents.SendGiftEvent.class);
        DOWN.put("SendStar", ImDownEvents.SendStarImEvent.class);
        DOWN.put("KickOut", ImDownEvents.UserRoomKickOutEvent.class);
        DOWN.put("KickOutV30", ImDownEvents.UserRoomKickOutEventNewV30.class);
        DOWN.put("ActiveStageUpdate", ImDownEvents.ActiveStageUpdateAsyncEvent.class);
        DOWN.put("Broadcast", ImDownEvents.BroadcastEvent.class);
        DOWN.put("HotCircleUpdate", ImDownEvents.HotcircleUpdateEvent.class);
        DOWN.put("LuckyGift", ImDownEvents.EventLuckyGiftEvent.class);

        UP_DOWN.put("ActiveStageGet", ImUpDownEvents.ActiveStageGetEvent.class);
        UP_DOWN.put("CommunityNoticeUpdate", ImUpDownEvents.CommunityNoticeUpdateResponseEvent.class);
        UP_DOWN.put("CommunityTaskInit", ImUpDownEvents.CommunityTaskInitResponseEvent.class);
        UP_DOWN.put("GrabRedpack", ImUpDownEvents.GrabRedPackResponseEvent.class);
        UP_DOWN.put("GrabRedpackUserList", ImUpDownEvents.GrabRedPackUserListResponseEvent.class);
        UP_DOWN.put("HotCircleInit", ImUpDownEvents.MyHotCircleEvent.class);
        UP_DOWN.put("HotCircleTake", ImUpDownEvents.TakeHotCircleEvent.class);
        UP_DOWN.put("UserCard", ImUpDownEvents.NewUserCardPeopleXiuLiveEvent.class);
        UP_DOWN.put("ChatMessage", ImUpDownEvents.SendChatMessageEvent.class);
        UP_DOWN.put("PeopleChatMessage", ImUpDownEvents.SendChatMessageEvent.class);
        UP_DOWN.put("GoldHorn", ImUpDownEvents.SendGoldHornEvent.class);
    }

    private static SocketIOClient sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong mSidSeed = new AtomicLong();
    /** Requests sent and not yet answered, timed out or cancelled: sid to name. */
    private final Map<String, String> mPending = new ConcurrentHashMap<String, String>();
    /** Debug pairs: a request name sent up under another name (ExchangeIMUpMessageActivity). */
    private final Map<String, String> mExchangeMessages = new ConcurrentHashMap<String, String>();

    private Socket mSocket;
    private long mThreadId;
    private volatile boolean mConnected;
    private volatile IMClientInfo mInfo;

    public static synchronized SocketIOClient getInstance() {
        if (sInstance == null) {
            sInstance = new SocketIOClient();
        }
        return sInstance;
    }

    private SocketIOClient() {
        Map<String, String> stored = SharedPreferencesUtil.getInstance().getExchangeIMUpMessages();
        if (stored != null) {
            mExchangeMessages.putAll(stored);
        }
    }

    /**
     * Closes the open socket, if any, and connects to info.gate as info.userId in info.roomId. The
     * socket is then known by info.threadId.
     */
    public synchronized void newSocketIO(IMClientInfo info) {
        closeSocket();
        mInfo = info;
        mThreadId = info.threadId;
        String gate = info.gate == null ? "" : info.gate;
        if (!gate.contains("://")) {
            gate = "http://" + gate;
        }
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "roomid=" + info.roomId + "&uid=" + info.userId + "&token=" + info.token + "&rt=" + info.roomType;
        final Socket socket;
        try {
            socket = IO.socket(gate, options);
        } catch (Exception e) {
            MyLog.e(TAG, "bad gate " + gate + ": " + e);
            return;
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mConnected = true;
                post(new ImEvents.SocketIMConnectedEvent());
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mConnected = false;
            }
        });
        for (final String name : DOWN.keySet()) {
            socket.on(name, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args.length > 0 && args[0] != null) {
                        postEvent2Bussiness(name, args[0].toString());
                    }
                }
            });
        }
        mSocket = socket;
        socket.connect();
    }

    /** Closes the socket only if it is still the one opened under threadId. */
    public synchronized void destroySocketIO(long threadId) {
        if (threadId == mThreadId) {
            closeSocket();
        }
    }

    private void closeSocket() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
            mSocket = null;
        }
        mConnected = false;
        mInfo = null;
        mPending.clear();
    }

    public boolean isImConnected() {
        return mConnected;
    }

    /** A request id unique in this process, to send with a request of that name. */
    public String getSid(String name) {
        return name + "_" + System.currentTimeMillis() + "_" + mSidSeed.incrementAndGet();
    }

    /**
     * Sends a request up. The answer to a request that has an ImUpDownEvents event, or a time-out
     * after 10 s, is posted as that event, unless cancelSend(sid) came first.
     */
    public synchronized void sendUp(final String sid, final String name, JSONObject content) {
        if (mSocket == null) {
            MyLog.e(TAG, "not connected, not sent: " + name);
            return;
        }
        String sendName = mExchangeMessages.containsKey(name) ? mExchangeMessages.get(name) : name;
        final Class<?> answer = UP_DOWN.get(name);
        if (answer == null) {
            mSocket.emit(sendName, content);
            return;
        }
        mPending.put(sid, name);
        mSocket.emit(sendName, new Object[]{content}, new Ack() {
            @Override
            public void call(Object... args) {
                if (mPending.remove(sid) != null) {
                    post(upDown(answer, false, args.length > 0 && args[0] != null ? args[0].toString() : null));
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPending.remove(sid) != null) {
                    post(upDown(answer, true, null));
                }
            }
        }, TIME_OUT);
    }

    /** No answer or time-out is posted any more for sid. */
    public void cancelSend(String sid) {
        if (sid != null) {
            mPending.remove(sid);
        }
    }

    /** The room, type and user that replayed messages belong to; null when the replay ends. */
    public void setMessageInfo(IMClientInfo info) {
        mInfo = info;
    }

    /** Posts a pushed message, live or replayed, as the ImDownEvents event of its name. */
    public void postEvent2Bussiness(String name, String args) {
        Class<?> type = DOWN.get(name);
        if (type == null || TextUtils.isEmpty(args)) {
            return;
        }
        try {
            post(type.getConstructor(String.class).newInstance(args));
        } catch (Exception e) {
            MyLog.e(TAG, "postEvent2Bussiness " + name + ": " + e);
        }
    }

    public void addNewExchangeIMUpMessage(String originalMessage, String newMessage) {
        mExchangeMessages.put(originalMessage, newMessage);
    }

    public void deleteExchangeIMUpMessage(String originalMessage, String newMessage) {
        if (newMessage.equals(mExchangeMessages.get(originalMessage))) {
            mExchangeMessages.remove(originalMessage);
        }
    }

    private static Object upDown(Class<?> type, boolean isTimeOut, String responseArgs) {
        try {
            return type.getConstructor(boolean.class, String.class).newInstance(isTimeOut, responseArgs);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(final Object event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
