package com.youku.laifeng.module.room.livehouse.viewer.helper;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the room that the user shared it, so the room can count and reward the share.
 */
public class ShareCommunityHelper {

    /**
     * @param type where the room was shared to
     * @param name the room message, "XiuLiveShare" for a show room or "PeopleLiveShare"
     */
    public static void requestShareSuccess(String roomId, int type, String name) {
        JSONObject body = new JSONObject();
        try {
            body.put("ri", roomId);
            body.put("t", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketIOClient client = SocketIOClient.getInstance();
        client.sendUp(client.getSid(name), name, body);
    }
}
