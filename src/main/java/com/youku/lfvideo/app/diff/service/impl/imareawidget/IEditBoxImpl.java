/*
 * Receives chat input-box events and logs the speech ones through LFStatistics under fixed ids.
 * Portrait input, landscape input and their send successes are kept as separate events. The four
 * V30 callbacks have empty bodies, so those events are not logged here. No method uses its context
 * argument, since LFStatistics is called with only the event id.
 */
package com.youku.lfvideo.app.diff.service.impl.imareawidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.imareawidget.IEditBox;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 统计事件实现
 */
public class IEditBoxImpl implements IEditBox {

    @Override
    public void onEvent_V30_PEOPLE_LIVE_COMMENT_SOFT_KEYBOARD(Context context) {
    }

    @Override
    public void onEvent_V30_PEOPLE_LIVE_COMMENT_CHAT_MESSAGE(Context context) {
    }

    @Override
    public void onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG(Context context) {
    }

    @Override
    public void onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG_SUCCESS(Context context) {
    }

    @Override
    public void onEvent_ROOM_SPEAK_OK(Context context) {
        // Logged with no portrait or landscape split, unlike the four speech events that follow.
        LFStatistics.onEvent("room_speak_ok");
    }

    @Override
    public void onEvent_ROOM_SPEECH_INPUT_PORTRAIT(Context context) {
        LFStatistics.onEvent("room_speech_input_portrait");//竖屏，用户在软键盘内点发言
    }

    @Override
    public void onEvent_ROOM_SPEECH_SEND_PORTRAIT_SUCCESS(Context context) {
        LFStatistics.onEvent("room_speech_send_portrait_success");//竖屏，软键盘内点发言滚动显示
    }

    @Override
    public void onEvent_ROOM_SPEECH_INPUT_LANDSCAPE(Context context) {
        LFStatistics.onEvent("room_speech_input_landscape");//横屏用户在软键盘内点发送
    }

    @Override
    public void onEvent_ROOM_SPEECH_SEND_LANDSCAPE_SUCCESS(Context context) {
        LFStatistics.onEvent("room_speech_send_landscape_success");//横屏，软键盘内点发言滚动
    }
}
