package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 开播或停播: body "st" is 1 while the room broadcasts.
 */
public class BroadcastMessage extends MessageInfo {

	public BroadcastMessage(String msgBody) {
		super(msgBody);
	}

	public boolean getPlayStatus() {
		return mBody != null && mBody.optInt("st") == 1;
	}
}
