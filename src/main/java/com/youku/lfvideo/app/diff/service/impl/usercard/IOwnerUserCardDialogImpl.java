/*
 * Handles the owner user card's report and profile actions. report gathers the video size and a
 * screenshot from the hosting MultiBroadcastActivity's player and hands them, with the reported
 * user and room, to ReportUtil. goPage opens a user page by protocol.
 */
package com.youku.lfvideo.app.diff.service.impl.usercard;

import android.content.Context;

import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.lib.diff.service.usercard.IOwnerUserCardDialog;
import com.youku.laifeng.lib.roomwidgets.report.util.ReportUtil;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.playerwidget.controller.PlayerController;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

public class IOwnerUserCardDialogImpl implements IOwnerUserCardDialog {
    @Override
    public void report(Context context, long masterId, String nickName, long roomId) {
        // If there is no player, ReportUtil receives -1 for both sizes and false for the
        // screenshot.
        int videoWidth = -1;
        int videoHeight = -1;
        boolean IsScreenShot = false;
        String pngPath = ReportUtil.getScreenShotFile().getAbsolutePath();

        // The context must be a MultiBroadcastActivity, otherwise this cast throws
        // ClassCastException.
        MultiBroadcastActivity multiBroadcastActivity = (MultiBroadcastActivity) context;
        PlayerController playerController = multiBroadcastActivity.getPlayerController();
        if (playerController != null) {
            videoWidth = playerController.getVideoWidth();
            videoHeight = playerController.getVideoHeight();
            // The boolean returned by screenShotPng is passed on to ReportUtil as the screenshot
            // result.
            IsScreenShot = playerController.screenShotPng(pngPath);
        }
        new ReportUtil(context, videoWidth, videoHeight, IsScreenShot, pngPath, masterId, nickName, roomId).enter();
    }

    @Override
    public void goPage(Context context, String targetUserId) {
        AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(targetUserId));
    }
}
