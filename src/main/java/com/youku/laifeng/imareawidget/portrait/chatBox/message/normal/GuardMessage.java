/*
 * Represents a guard purchase message. The constructor reads the first-purchase flag from the body
 * once, and getStringContent picks one of two fixed texts from that flag.
 */
package com.youku.laifeng.imareawidget.portrait.chatBox.message.normal;

import com.youku.laifeng.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.NormalMessage;

/**
 * Class＋说明： 守护信息
 */
public class GuardMessage extends NormalMessage {
    //是否是第一次购买
    private static final String BODY_IS_BUY = "fi";

    public boolean isFirstBuy;

    public GuardMessage(final String msg) {
        super(msg);
        // With no body, or with the key absent, isFirstBuy stays false and the renewal text is
        // shown.
        if(mBody!=null){
            isFirstBuy = mBody.optBoolean(BODY_IS_BUY, false);
        }
    }

    @Override
    public MessageType getType() {
        return MessageType.GUARD;
    }

    @Override
    protected String getStringContent() {
        return isFirstBuy ? "为心爱的主播开通了守护" : "成功续费了守护神";
    }
}
