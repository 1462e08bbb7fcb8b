package com.youku.laifeng.imareawidget.portrait.input;

import android.text.TextUtils;

import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends the edit box's lines up the room's message channel. The answers come back as
 * ImUpDownEvents.SendChatMessageEvent and SendGoldHornEvent; isSpecifySid tells which of them
 * answer this sender. An empty line is not sent.
 */
public class IMSendUpStreamRequest {
    private static final String CHAT = "ChatMessage";
    private static final String PEOPLE_CHAT = "PeopleChatMessage";
    private static final String GOLD_HORN = "GoldHorn";

    private final Set<String> mSids = new HashSet<>();

    /** A line in a show room. */
    public void sendChatMessage(String content, String anchorId, String roomId) {
        JSONObject args = new JSONObject();
        try {
            args.put("ai", anchorId);
            args.put("r", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(CHAT, content, args);
    }

    /** A line in a people's live room. */
    public void peopleLiveSendChatMessage(String content, String anchorId, String roomId) {
        JSONObject args = new JSONObject();
        try {
            args.put("ai", anchorId);
            args.put("r", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(PEOPLE_CHAT, content, args);
    }

    /** A line shown to the room as a danmaku; it costs coins. */
    public void sendGoldHorn(String content, RoomType roomType) {
        JSONObject args = new JSONObject();
        try {
            args.put("rt", roomType == null ? "" : roomType.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(GOLD_HORN, content, args);
    }

    public boolean isSpecifySid(String sid) {
        return sid != null && mSids.contains(sid);
    }

    private void send(String name, String content, JSONObject args) {
        if (content == null || TextUtils.isEmpty(content.trim())) {
            return;
        }
        String sid = SocketIOClient.getInstance().getSid(name);
        try {
            args.put("_sid", sid);
            args.put("m", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSids.add(sid);
        SocketIOClient.getInstance().sendUp(sid, name, args);
    }
}
