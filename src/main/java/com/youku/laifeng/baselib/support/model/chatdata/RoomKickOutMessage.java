package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 踢出房间: body "ti" is the id of the user who is kicked out.
 */
public class RoomKickOutMessage extends MessageInfo {

	public RoomKickOutMessage(String msgBody) {
		super(msgBody);
	}

	public String getTargetUserId() {
		return getBodyValueByKey("ti");
	}
}
