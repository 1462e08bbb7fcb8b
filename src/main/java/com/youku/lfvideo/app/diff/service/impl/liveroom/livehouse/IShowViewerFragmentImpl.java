/*
 * Logs viewer actions in a show room through LFStatistics, one fixed event id per method: praise
 * by button and on screen, room entry, private chat, up-down room switching and sharing. Nothing
 * is stored, and the context argument is unused.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.livehouse.IShowViewerFragment;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 统计事件实现
 */
public class IShowViewerFragmentImpl implements IShowViewerFragment {

    @Override
    public void onEvent_ROOM_SCREEN_BTN_PRAISE(Context context) {
        // Button-triggered praise is counted apart from the on-screen praise logged by
        // onEvent_ROOM_SCREEN_PRAISE.
        LFStatistics.onEvent("room_screen_btn_praise");
    }

    @Override
    public void onEvent_ROOM_SCREEN_PRAISE(Context context) {
        LFStatistics.onEvent("room_screen_praise");
    }

    @Override
    public void onEvent_APP_ENTER_ROOM_ALL(Context context) {
        LFStatistics.onEvent("app_enter_room_all");
    }

    @Override
    public void onEvent_ROOM_CLICK_PRIVATE_CHAT(Context context) {
        LFStatistics.onEvent("room_click_private_chat");
    }

    @Override
    public void onEvent_APP_ROOM_UP_DOWN_SWITCH(Context context) {
        LFStatistics.onEvent("app_room_up_down_switch");
    }

    @Override
    public void onEvent_LIVE_ROOM_SHARE_CLICK(Context context) {
        LFStatistics.onEvent("live_room_share_click");
    }
}
