/*
 * Management message that only tags itself MANAGE; its shown text is the body's "m" field through
 * the inherited getters.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.normal;

import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.MessageType;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.NormalMessage;

public class ManageMessage extends NormalMessage {

    public ManageMessage(String src) {
        super(src);
    }

    @Override
    public MessageType getType() {
        return MessageType.MANAGE;
    }
}
