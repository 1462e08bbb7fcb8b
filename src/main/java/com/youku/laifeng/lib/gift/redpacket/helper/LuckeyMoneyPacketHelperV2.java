/*
 * Keeps one helper for each room activity, holding the room's packets in a map keyed by id. Each
 * packet's clock starts when it first arrives in a list answer. The small packet view is visible
 * while the map has entries and the big screen is not alive. A tap opens the packet with the
 * earliest grabFrom. While ticking, a main-thread runnable rebuilds the shown packet's UI info
 * every second and reports a state change only when the state differs from the last one. The
 * expected order is setPacketImageView, then a listener and startStateCountdown, with onStop and
 * release at the end.
 */
package com.youku.laifeng.lib.gift.redpacket.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.gift.redpacket.activity.LuckMoneyPacketActivityV2;
import com.youku.laifeng.lib.gift.redpacket.model.BaseRedPacket;
import com.youku.laifeng.lib.gift.redpacket.model.LuckeyPacketUiInfoV2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The red packets of the room the viewer is in. The server lists them; the small packet in the
 * room shows while there are any, and a tap opens the oldest one in LuckMoneyPacketActivityV2,
 * which this helper keeps told about the packet's state once a second: 0 waiting to open, 1 open
 * to grab, 2 expired, 3 grabbed by this user. Grabbing itself goes up the room socket.
 */
public class LuckeyMoneyPacketHelperV2 {

    /** Posted to close the big packet screen. */
    public static class DismissBigRedPacketUi {
    }

    private static final String PREFS = "lf_red_packet";
    private static LuckeyMoneyPacketHelperV2 sInstance;

    public HashMap<Long, BaseRedPacket> redPacketHashMap = new HashMap<Long, BaseRedPacket>();

    private Activity mActivity;
    private final int mPacketViewHeight;
    private ImageView mPacketImageView;
    private LuckeyPacketUiListenerV2 mUiListener;
    private BaseRedPacket mShowing;
    /**
     * Starts at -1, which no state ever equals, so the first tick after showing a packet always
     * reports its state.
     */
    private int mShowingState = -1;
    private boolean mPacketActivityIsAlive;
    private boolean mDirectIntentDetail;
    private boolean mTicking;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The runnable reschedules itself only while mTicking is true; stopping it takes both clearing
     * that flag and removing the pending callback.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mShowing != null && mUiListener != null) {
                LuckeyPacketUiInfoV2 uiInfo = uiInfo(mShowing);
                if (uiInfo.state != mShowingState) {
                    mShowingState = uiInfo.state;
                    mUiListener.onStateChanged(uiInfo.state, uiInfo);
                }
                mUiListener.onUiChanged(uiInfo);
            }
            if (mTicking) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private LuckeyMoneyPacketHelperV2(Activity activity, int packetViewHeight) {
        mActivity = activity;
        mPacketViewHeight = packetViewHeight;
    }

    public static synchronized LuckeyMoneyPacketHelperV2 getInstance(Activity activity, int packetViewHeight) {
        // A different activity releases the old helper, which posts a dismiss and clears its
        // packets, and then makes a new one. The same activity gets the existing helper back,
        // keeping the height given on the first call.
        if (sInstance == null || sInstance.mActivity != activity) {
            if (sInstance != null) {
                sInstance.release();
            }
            sInstance = new LuckeyMoneyPacketHelperV2(activity, packetViewHeight);
        }
        return sInstance;
    }

    /** The helper of the room open now, or null. */
    public static synchronized LuckeyMoneyPacketHelperV2 getInstance() {
        return sInstance;
    }

    /** Keeps the serial of the last packet grabbed to its end. */
    public static void setLastSn(Context context, String sn) {
        // Stored under lastSn in the lf_red_packet preferences; apply writes it in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("lastSn", sn).apply();
    }

    public void setPacketImageView(ImageView packetImageView) {
        mPacketImageView = packetImageView;
        mPacketImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no packets oldest returns null, and showBigPacket ignores the tap.
                showBigPacket(oldest());
            }
        });
        showLittleLuckeyPacketView();
    }

    public void requestRedPacketList() {
        requestRedPacket(null);
    }

    /** Lists the room's packets again; with an id, that packet then opens. */
    public void requestRedPacket(final String id) {
        if (mActivity == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The room id is read from the room activity's intent.
        params.put("roomId", mActivity.getIntent().getStringExtra("intent.room.id"));
        LFHttpClient.getInstance().get(mActivity, RestAPI.getInstance().LF_REDPACKET_LIST_GET, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess() || mActivity == null) {
                            return;
                        }
                        List<BaseRedPacket> packets = FastJsonTools.deserializeList(response.responseData, BaseRedPacket.class);
                        long now = System.currentTimeMillis();
                        for (BaseRedPacket packet : packets) {
                            // A packet that is already known keeps its first clock, so listing
                            // again does not restart its countdown. Ids missing from a later
                            // answer stay in the map.
                            if (!redPacketHashMap.containsKey(packet.id)) {
                                packet.startClock(now);
                                redPacketHashMap.put(packet.id, packet);
                            }
                        }
                        showLittleLuckeyPacketView();
                        if (id != null) {
                            try {
                                // An id that is not numeric is only logged. An id that is not in
                                // the map gives null, which opens nothing.
                                showBigPacket(redPacketHashMap.get(Long.valueOf(id)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    private BaseRedPacket oldest() {
        BaseRedPacket oldest = null;
        for (BaseRedPacket packet : redPacketHashMap.values()) {
            // Picks the smallest grabFrom; on a tie, the first one met in the HashMap's iteration
            // order is kept.
            if (oldest == null || packet.grabFrom < oldest.grabFrom) {
                oldest = packet;
            }
        }
        return oldest;
    }

    private void showBigPacket(BaseRedPacket packet) {
        // Only one big packet screen at a time: a request made while one is alive is ignored.
        if (packet == null || mActivity == null || mPacketActivityIsAlive) {
            return;
        }
        mShowing = packet;
        // Reset so that the new packet's state is reported to the listener even if it matches the
        // old packet's state.
        mShowingState = -1;
        if (mPacketImageView != null) {
            mPacketImageView.setVisibility(View.GONE);
        }
        LuckMoneyPacketActivityV2.start(mActivity, uiInfo(packet), mPacketViewHeight,
                mActivity.getIntent().getIntExtra("intent.data.come.in.room.type", 0));
    }

    private LuckeyPacketUiInfoV2 uiInfo(BaseRedPacket packet) {
        LuckeyPacketUiInfoV2 info = new LuckeyPacketUiInfoV2();
        long now = System.currentTimeMillis();
        info.mId = packet.id;
        info.mTitleText = packet.title;
        info.mLinkText = mActivity.getString(R.string.lf_packet_link_text);
        info.userid = packet.userid;
        info.nickname = packet.nickName;
        info.faceurl = packet.faceUrl == null ? "" : packet.faceUrl;
        info.aut = packet.aut;
        // Having grabbed the packet wins over the clock. After that, the time decides. For
        // example, with delayTime 5 and remainderTimeInt 30, at 2.3 s after arrival the state is 0
        // with a countdown of 3; at 10 s it is 1 with 25 left; from 35 s on it is 2.
        if (packet.beenRobSuccesed) {
            info.state = 3;
            info.mStateSummaryText = mActivity.getString(R.string.lf_packet_grabbed_text);
        } else if (now < packet.grabFrom) {
            info.state = 0;
            info.mRobPacketCountdownText = mActivity.getString(R.string.lf_packet_countdown_text, seconds(packet.grabFrom - now));
        } else if (now < packet.grabUntil) {
            info.state = 1;
            info.mSecondSummaryText = mActivity.getString(R.string.lf_packet_left_text, seconds(packet.grabUntil - now));
        } else {
            info.state = 2;
            info.mStateSummaryText = mActivity.getString(R.string.lf_packet_expired_text);
        }
        return info;
    }

    private static long seconds(long millis) {
        // Rounds up to whole seconds: 1 ms gives 1, 1000 ms gives 1, 1001 ms gives 2, and 0 gives
        // 0.
        return (millis + 999) / 1000;
    }

    public void setPacketActivityIsAlive(boolean alive) {
        mPacketActivityIsAlive = alive;
    }

    public void registerLuckeyPacketUiListener(LuckeyPacketUiListenerV2 listener) {
        mUiListener = listener;
    }

    public void registerLuckeyPacketUiListener2(LuckeyPacketUiListenerV2 listener) {
        mUiListener = listener;
        // Unlike the first register method, this one resets the state so that the new listener
        // gets onStateChanged on the next tick.
        mShowingState = -1;
    }

    public void unRegisterLuckeyPacketUiListener() {
        mUiListener = null;
        // Dropping the listener also stops the tick.
        mTicking = false;
        mHandler.removeCallbacks(mTick);
    }

    public void startStateCountdown() {
        // Removing the callback first means that calling this twice still runs only one chain of
        // ticks; the first tick comes one second later.
        mHandler.removeCallbacks(mTick);
        mTicking = true;
        mHandler.postDelayed(mTick, 1000);
    }

    /** The packet shown leaves the list. */
    public void catRedPacketFromList() {
        if (mShowing != null) {
            // Only the map changes here; the small view's visibility follows on the next
            // showLittleLuckeyPacketView call.
            redPacketHashMap.remove(mShowing.id);
            mShowing = null;
        }
    }

    public boolean isLittlePacketViewShowing() {
        return mPacketImageView != null && mPacketImageView.getVisibility() == View.VISIBLE;
    }

    /**
     * The small packet shows while the room has packets and the big one is closed; not while the
     * record page opens straight from the big one, until the room resumes.
     */
    public void showLittleLuckeyPacketView() {
        if (mPacketImageView != null) {
            boolean show = !mPacketActivityIsAlive && !mDirectIntentDetail && !redPacketHashMap.isEmpty();
            mPacketImageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showRobRedPacketNoticeToast(int cd) {
        if (mActivity == null) {
            return;
        }
        int text;
        // -2 shows the empty text and -3 the expired text; any other code shows the fail text.
        if (cd == -2) {
            text = R.string.lf_packet_empty_text;
        } else if (cd == -3) {
            text = R.string.lf_packet_expired_text;
        } else {
            text = R.string.lf_packet_fail_text;
        }
        ToastUtil.showToast(mActivity, mActivity.getString(text));
    }

    public void setDirectIntentDetail(boolean directIntentDetail) {
        mDirectIntentDetail = directIntentDetail;
    }

    /** Asks who has grabbed the packet; the answer comes as GrabRedPackUserListResponseEvent. */
    public void requestGrabedRedpackUserList(long id) {
        try {
            SocketIOClient client = SocketIOClient.getInstance();
            // The socket client supplies the sid, which is sent both as _sid inside the arguments
            // and alongside them. A JSON error while building the message is only logged.
            String sid = client.getSid("GrabRedpackUserList");
            JSONObject args = new JSONObject();
            args.put("_sid", sid);
            args.put("r", id);
            client.sendUp(sid, "GrabRedpackUserList", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // Returning to the room ends the record-page exception, so the small view can show again.
        mDirectIntentDetail = false;
        showLittleLuckeyPacketView();
        // The tick is restarted only when the big screen is still alive and has a listener.
        if (mPacketActivityIsAlive && mUiListener != null) {
            startStateCountdown();
        }
    }

    public void onStop() {
        mTicking = false;
        mHandler.removeCallbacks(mTick);
    }

    public void release() {
        onStop();
        // Tells the big packet screen to close before the helper drops its packets, listener and
        // activity.
        EventBus.getDefault().post(new DismissBigRedPacketUi());
        redPacketHashMap.clear();
        mUiListener = null;
        mShowing = null;
        mActivity = null;
        // Synchronized on the class, like the static getInstance methods. The static field is
        // cleared only when it still points to this helper, so releasing an old helper cannot
        // clear a newer one.
        synchronized (LuckeyMoneyPacketHelperV2.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
