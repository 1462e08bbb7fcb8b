/*
 * Counts a click on a short video item by sending the event short_video_item_click through
 * LFStatistics.
 */
package com.youku.lfvideo.app.diff.service.impl.lobby.home;

import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyShortVideoFragment;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 统计事件实现
 */
public class ILobbyShortVideoFragmentImpl implements ILobbyShortVideoFragment {

    @Override
    public void short_video_item_click() {
        LFStatistics.onEvent("short_video_item_click");
    }
}
