package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 踢出房间 (3.0): body "i" is the id of the user who is kicked out.
 */
public class RoomKickOutMessageNewV30 extends MessageInfo {
	public long i;

	public RoomKickOutMessageNewV30(String msgBody) {
		super(msgBody);
		if (mBody != null) {
			i = mBody.optLong("i");
		}
	}
}
