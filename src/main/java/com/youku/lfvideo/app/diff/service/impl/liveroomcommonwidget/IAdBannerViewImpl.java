/*
 * Logs a click on the anchor activity banner in a room through LFStatistics under a fixed id. The
 * passed context is not used.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IAdBannerView;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * View接口实现
 */
public class IAdBannerViewImpl implements IAdBannerView {

    @Override
    public void OnEvent_ROOM_ANCHOR_ACTIVITY_CLICK(Context context) {
        LFStatistics.onEvent("room_anchor_activity_click");
    }
}
