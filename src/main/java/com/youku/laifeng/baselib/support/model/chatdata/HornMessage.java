package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 喇叭: body "m" is the text, "n" the sender's nick name, "f" the sender's face url and "i" the
 * sender's id.
 */
public class HornMessage extends MessageInfo {
	public String content;
	public String nickName;
	public String faceUrl;

	public HornMessage(String msgBody) {
		super(msgBody);
		content = getBodyValueByKey("m");
		nickName = getBodyValueByKey("n");
		faceUrl = getBodyValueByKey("f");
	}
}
