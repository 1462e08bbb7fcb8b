package com.youku.laifeng.module.room.livehouse.viewer.helper;

import android.os.Handler;
import android.os.Looper;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the current user's praises and sends them up the room socket as "Praise" every few
 * seconds, with the prize the praise carries. Type 0 is a show room, 1 a multi-anchor room.
 */
public class PraiseHelper {
    private static final long SEND_INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The anchor, or the room of a multi-anchor room. */
    private final String mId;
    private int mType;
    private int mCount;
    private int mPrizeflag = -1;
    private int mPrizeId;

    private final Runnable mSendTask = new Runnable() {
        @Override
        public void run() {
            send();
            mHandler.postDelayed(this, SEND_INTERVAL);
        }
    };

    public PraiseHelper(String id) {
        mId = id;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setPrizeflag(int prizeflag) {
        mPrizeflag = prizeflag;
    }

    public void setPrizeId(int prizeId) {
        mPrizeId = prizeId;
    }

    public void start() {
        mHandler.removeCallbacks(mSendTask);
        mHandler.postDelayed(mSendTask, SEND_INTERVAL);
    }

    /**
     * Sends what is left and stops.
     */
    public void stop() {
        mHandler.removeCallbacks(mSendTask);
        send();
    }

    public synchronized void add() {
        mCount++;
    }

    /**
     * Tells the room that the user praised for the first time; the room may answer with a prize.
     */
    public void requestUserFirstPraise() {
        SocketIOClient client = SocketIOClient.getInstance();
        client.sendUp(client.getSid("FirstPraise"), "FirstPraise", body(0));
    }

    private void send() {
        SocketIOClient client = SocketIOClient.getInstance();
        if (!client.isImConnected()) {
            return;
        }
        int count;
        synchronized (this) {
            count = mCount;
            mCount = 0;
        }
        if (count > 0 && client.isImConnected()) {
            client.sendUp(client.getSid("Praise"), "Praise", body(count));
        }
    }

    private JSONObject body(int count) {
        JSONObject body = new JSONObject();
        try {
            body.put("i", mId);
            body.put("t", mType);
            body.put("c", count);
            body.put("pf", mPrizeflag);
            body.put("pi", mPrizeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
