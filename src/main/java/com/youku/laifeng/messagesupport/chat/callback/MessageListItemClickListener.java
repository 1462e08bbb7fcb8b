/*
 * Callbacks that a chat row's views report to. Bubble taps, long presses and resends carry the
 * row's UIMessage, and avatar and follow taps carry the user's id.
 */
package com.youku.laifeng.messagesupport.chat.callback;

import android.view.View;

import com.youku.laifeng.messagesupport.chat.model.UIMessage;

/**
 * Taps on the parts of a chat row.
 */
public interface MessageListItemClickListener {
    void onBubbleClick(UIMessage message);

    void onUserAvatarClick(String userId);

    boolean onBubbleLongClick(UIMessage message, View view);

    void onAttentionClick(String userId);

    void onIdentifyClick();

    void resendMessage(UIMessage message);
}
