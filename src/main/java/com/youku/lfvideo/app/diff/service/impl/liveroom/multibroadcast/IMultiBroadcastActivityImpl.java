/*
 * Hooks the multi-broadcast activity's lifecycle into Umeng analytics and sharing, and logs its
 * share click. onResume and onPause go to MobclickAgent as a pair for page timing.
 * onActivityResult is forwarded so the share SDK receives results from what it launched. onDestroy
 * releases share resources through UMShareUtils.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroom.multibroadcast;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.youku.laifeng.lib.diff.service.multibroadcast.IMultiBroadcastActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.components.utils.SocialShareFollowManager;
import com.youku.lfvideo.app.components.utils.UMShareUtils;

/**
 * 统计事件实现
 */
public class IMultiBroadcastActivityImpl implements IMultiBroadcastActivity {

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onDestroy() {
        UMShareUtils.release();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent_LIVE_ROOM_SHARE_CLICK(Context context) {
        LFStatistics.onEvent("live_room_share_click");
    }

    /**
     * 关闭正在显示的分享对话框
     */
    @Override
    public void showBroadcastEndView() {
        // Checks the shared dialog first, so dismiss is only attempted while one is showing; any
        // exception from dismiss is swallowed and the method returns normally.
        if (SocialShareFollowManager.getInstance().isDialogShowing()) {
            try {
                SocialShareFollowManager.getInstance().getDialog().dismiss();
            } catch (Exception exception) {
            }
        }
    }
}
