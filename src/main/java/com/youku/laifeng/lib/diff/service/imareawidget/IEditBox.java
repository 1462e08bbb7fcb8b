/*
 * Nine event hooks, each taking only a Context, cover the soft keyboard, chat messages, sending
 * and speech input.
 */
package com.youku.laifeng.lib.diff.service.imareawidget;

import android.content.Context;

public interface IEditBox {
    void onEvent_V30_PEOPLE_LIVE_COMMENT_SOFT_KEYBOARD(Context context);

    void onEvent_V30_PEOPLE_LIVE_COMMENT_CHAT_MESSAGE(Context context);

    void onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG(Context context);

    void onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG_SUCCESS(Context context);

    void onEvent_ROOM_SPEAK_OK(Context context);

    /**
     * Speech hooks come in portrait and landscape pairs, each pair being an input hook and then a
     * send-success hook.
     */
    void onEvent_ROOM_SPEECH_INPUT_PORTRAIT(Context context);

    void onEvent_ROOM_SPEECH_SEND_PORTRAIT_SUCCESS(Context context);

    void onEvent_ROOM_SPEECH_INPUT_LANDSCAPE(Context context);

    void onEvent_ROOM_SPEECH_SEND_LANDSCAPE_SUCCESS(Context context);
}
