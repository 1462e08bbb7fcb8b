package com.youku.lfvideo.app.modules.livehouse.parts.interactive;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room community's requests up the room socket. Answers come back as ImUpDownEvents events
 * that carry the request's "_sid".
 */
public class CommunitySendUpStreamRequestV2 {
    private static final String TAG = "CommunitySendUpStreamRequestV2";

    /** The sid of the last notice update sent. */
    public String mCommunityNoticeUpdateSid;

    /** Sets the room's notice to notice. */
    public void updateCommunityNotice(String notice) {
        mCommunityNoticeUpdateSid = send("CommunityNoticeUpdate", "m", notice);
    }

    /** Asks for the viewer's tasks of type t (0 own, 1 group); returns the request's sid. */
    public String getCommunityTasks(int type) {
        return send("CommunityTaskInit", "t", type);
    }

    private String send(String cmd, String key, Object value) {
        String sid = SocketIOClient.getInstance().getSid(cmd);
        try {
            JSONObject content = new JSONObject();
            content.put("_sid", sid);
            content.put(key, value);
            SocketIOClient.getInstance().sendUp(sid, cmd, content);
        } catch (JSONException e) {
            MyLog.e(TAG, cmd + ": " + e);
        }
        return sid;
    }
}
