/*
 * Guard purchase notice: the shown text is always a fixed string rather than the body's message
 * field, and user details come from the parsed body.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.normal;

import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.MessageType;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.NormalMessage;

public class GuardMessage extends NormalMessage {

    public GuardMessage(String src) {
        super(src);
    }

    @Override
    public MessageType getType() {
        return MessageType.GUARD;
    }
    
    @Override
    protected String getStringContent() {
        return "为心爱的主播开通了守护！";
    }
}
