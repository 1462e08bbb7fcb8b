package com.youku.laifeng.imareawidget.portrait.chatBox.message;

/**
 * Each NormalMessage subclass returns one fixed constant from getType.
 */
public enum MessageType {
    CHAT,
    GIFT,
    GUARD
}
