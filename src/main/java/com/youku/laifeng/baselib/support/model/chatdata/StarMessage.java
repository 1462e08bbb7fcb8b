package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 送星星; body "i" is the sender's id.
 */
public class StarMessage extends MessageInfo {

	public StarMessage(String msgBody) {
		super(msgBody);
	}
}
