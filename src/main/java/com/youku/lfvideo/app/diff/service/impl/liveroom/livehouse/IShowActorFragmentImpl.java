/*
 * Logs the anchor-side room's private-chat click and share click through LFStatistics under fixed
 * ids. These ids are the same strings the viewer-side fragment implementation logs, so actor and
 * viewer clicks share event ids.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.livehouse.IShowActorFragment;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 统计事件实现
 */
public class IShowActorFragmentImpl implements IShowActorFragment {

    @Override
    public void onEvent_ROOM_CLICK_PRIVATE_CHAT(Context context) {
        LFStatistics.onEvent("room_click_private_chat");
    }

    @Override
    public void onEvent_LIVE_ROOM_SHARE_CLICKL(Context context) {
        LFStatistics.onEvent("live_room_share_click");
    }
}
