/*
 * Kinds of chat-room message that subclasses return from getType.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message;

public enum MessageType {
    CHAT,
    ENTER,
    GIFT,
    GUARD,
    MANAGE,
    ROB_PACKET,
    NOTICE
}
