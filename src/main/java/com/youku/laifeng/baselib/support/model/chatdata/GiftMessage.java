package com.youku.laifeng.baselib.support.model.chatdata;

import com.youku.laifeng.baselib.support.model.BeanUserInfo;

import org.json.JSONArray;

/**
 * 送礼: body "i" is the sender's id, "g" the gift id, "q" the count, "r" a lucky-gift reward and
 * "rd" the reward list.
 */
public class GiftMessage extends MessageInfo {
	/** Message sources: sent by someone else, by the anchor, or by the current user. */
	public static final int SOURCE_OTHER = 0;
	public static final int SOURCE_ANCHOR = 1;
	public static final int SOURCE_SELF = 2;

	private int mMessageSource = SOURCE_OTHER;

	public GiftMessage(BeanUserInfo userInfo, String msgBody, String anchorId) {
		super(msgBody);
		String senderId = getBodyValueByKey("i");
		if (userInfo != null && senderId.equals(userInfo.getId())) {
			mMessageSource = SOURCE_SELF;
		} else if (senderId.equals(anchorId)) {
			mMessageSource = SOURCE_ANCHOR;
		}
	}

	public int getMesasgeSource() {
		return mMessageSource;
	}

	public boolean hasGift() {
		return getBodyValueByKey("g").length() > 0;
	}

	public JSONArray getBodyArrayByKey(String key) {
		return mBody == null ? null : mBody.optJSONArray(key);
	}
}
