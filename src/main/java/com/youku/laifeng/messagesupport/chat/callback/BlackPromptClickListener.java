package com.youku.laifeng.messagesupport.chat.callback;

/**
 * Taps on the report and block words of the chat's prompt row.
 */
public interface BlackPromptClickListener {
    void reportPromptClick();

    void blackPromptClick();
}
