/*
 * Base type for chat-room messages; each subclass reports its MessageType.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message;

abstract public class Message {
    abstract public MessageType getType();
}
