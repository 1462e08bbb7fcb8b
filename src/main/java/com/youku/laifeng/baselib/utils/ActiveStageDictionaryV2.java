package com.youku.laifeng.baselib.utils;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The activity stages of the current room, as the IM server sends them: asked for once the IM
 * connection stands, then kept up to date by the server's pushes.
 */
public class ActiveStageDictionaryV2 {

    private static final String CMD_ACTIVE_STAGE_GET = "ActiveStageGet";

    private static ActiveStageDictionaryV2 sInstance;

    private static JSONObject sStages = new JSONObject();

    public static synchronized ActiveStageDictionaryV2 getInstance() {
        if (sInstance == null) {
            sInstance = new ActiveStageDictionaryV2();
        }
        return sInstance;
    }

    public static void sendActiveStageGet() {
        try {
            String sid = SocketIOClient.getInstance().getSid(CMD_ACTIVE_STAGE_GET);
            JSONObject content = new JSONObject();
            content.put("_sid", sid);
            SocketIOClient.getInstance().sendUp(sid, CMD_ACTIVE_STAGE_GET, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all stages with the answer to sendActiveStageGet.
     */
    public static synchronized void setActiveStageResponse(String response) {
        try {
            sStages = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a pushed change into the stages; keys in the push replace the old values.
     */
    public static synchronized void updateActiveStage(String update) {
        try {
            JSONObject obj = new JSONObject(update);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sStages.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
