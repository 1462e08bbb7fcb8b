/*
 * Entry notice: the shown text is always a fixed string, whatever the body's message field holds,
 * while user details still come from the parsed body.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.normal;

import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.MessageType;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.NormalMessage;

public class EnterMessage extends NormalMessage {

    public EnterMessage(String src) {
        super(src);
    }

    @Override
    public MessageType getType() {
        return MessageType.ENTER;
    }
    
    @Override
    protected String getStringContent() {
        return "进入频道";
    }
}
