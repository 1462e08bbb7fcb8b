/*
 * Reports the message center's lifecycle and two clicks. onResume and onPause go to MobclickAgent
 * for session timing, so each resume needs its pause, and the two click events go to LFStatistics
 * under lowercase names.
 */
package com.youku.lfvideo.app.diff.service.impl.messagewidget;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.messagewidget.IUserMessageCenterContentActivity2;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * Message center: session statistics and click events.
 */
public class IUserMessageCenterContentActivity2Impl implements IUserMessageCenterContentActivity2 {

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onEvent_DYNAMICNOTIFY_BACK_CLICK(Context context) {
        LFStatistics.onEvent("dynamicnotify_back_click");
    }

    /**
     * Sent as v30_message_click_dy_report, which is the method suffix lowercased.
     */
    @Override
    public void onEvent_V30_MESSAGE_CLICK_DY_REPORT(Context context) {
        LFStatistics.onEvent("v30_message_click_dy_report");
    }
}
