package com.youku.laifeng.baselib.support.model.chatdata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push from the IM socket, shaped {"roomid":...,"body":{...}}.
 */
public class MessageInfo {
	public int type;
	public String mRoomId = "";
	public JSONObject mBody;

	public MessageInfo() {
	}

	/**
	 * A message that is no JSON object leaves mRoomId empty and mBody null.
	 */
	public MessageInfo(String msgBody) {
		try {
			JSONObject curr = new JSONObject(msgBody);
			mRoomId = curr.optString("roomid");// 房间id
			mBody = curr.optJSONObject("body");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when there is no body or no such key.
	 */
	public String getBodyValueByKey(String key) {
		return mBody == null ? "" : mBody.optString(key);
	}
}
