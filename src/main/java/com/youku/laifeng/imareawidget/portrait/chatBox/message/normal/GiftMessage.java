/*
 * Builds the chat-box text for a gift message. The gift count, gift ID and target fields are read
 * from the message body by short keys. The gift name is not read from the body: it is set
 * separately and starts as an empty string. getStringContent joins count and name into one
 * sentence, and getSpannableContent wraps that sentence unchanged in a SpannableString.
 */
package com.youku.laifeng.imareawidget.portrait.chatBox.message.normal;

import android.text.SpannableString;

import com.youku.laifeng.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.NormalMessage;

/**
 * Class＋说明：礼物消息
 */
public class GiftMessage extends NormalMessage {
    private static final String TAG = GiftMessage.class.getSimpleName();

    //礼物数量的key
    public static final String BODY_GIFT_NUM = "q";
    //礼物ID的key
    public static final String BODY_GIFT_ID = "g";
    //礼物目标昵称
    public static final String BODY_TO_NAME = "tn";
    //礼物目标ID
    public static final String BODY_TO_ID = "ti";

    private String mGiftName = ""; //礼物名
    private boolean multiSend;

    /**
     * Set this before the content is built, or the name part stays empty; a null name is appended
     * by string concatenation as the text "null".
     */
    public void setGiftName(String mGiftName) {
        this.mGiftName = mGiftName;
    }

    public GiftMessage(final String msg) {
        super(msg);
    }

    @Override
    public MessageType getType() {
        return MessageType.GIFT;
    }

    @Override
    protected SpannableString getSpannableContent() {
        String content = getStringContent();
        // No spans are applied, so the rendered message is plain text.
        final SpannableString giftSpan = new SpannableString(content);
        return giftSpan;
    }

    @Override
    protected String getStringContent(){
        // For example, a body with q = "3" and a gift name of "flower" gives "送了3个flower".
        return "送了" + getGiftNum() + "个" + getGiftName();
    }

    public String getGiftNum() {
        return getBodyValueByKey(BODY_GIFT_NUM);
    }

    public String getGiftId() {
        return getBodyValueByKey(BODY_GIFT_ID);
    }

    public String getGiftName() {
        return mGiftName;
    }

    /**
     * Returns false whatever the body holds.
     */
    public boolean hasGift(){
        return false;
    }

    public String getGiftTargetName() {
        return getBodyValueByKey(BODY_TO_NAME);
    }

    public String getGiftTargetId() {
        return getBodyValueByKey(BODY_TO_ID);
    }
}
