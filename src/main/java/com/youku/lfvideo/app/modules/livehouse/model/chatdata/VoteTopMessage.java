/*
 * Parses a vote top chat message, keeping the room id, the body object and a single integer, vi,
 * read from the body.
 */
package com.youku.lfvideo.app.modules.livehouse.model.chatdata;

import com.youku.laifeng.baselib.support.model.chatdata.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteTopMessage extends MessageInfo {
    public static final  String       VOTE_TOP_MSG              = "voteTop";
    public static final  String       BODY_VI                = "vi";

    private int vi;//整个投票roomId内唯一id

    public VoteTopMessage(String msgBody) {
        // Set before parsing, so the type holds even when msgBody is not valid JSON and vi stays
        // 0.
        type = 35;
        JSONObject curr = null;
        try {
            curr = new JSONObject(msgBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != curr) {
            mRoomId = curr.optString("roomid");// 房间id
            mBody = curr.optJSONObject("body");
            if(null != mBody) {
                vi = mBody.optInt(BODY_VI);
            }
        }
    }

    public int getVi() {
        return vi;
    }
}
