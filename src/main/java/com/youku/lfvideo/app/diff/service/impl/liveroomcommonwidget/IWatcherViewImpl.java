/*
 * Serves the watcher view in a room. Three methods log clicks through LFStatistics, one adds to
 * the AdhocTracker follow stat, and one opens PopConsumeActivity with three rank pages. No state
 * is kept between calls.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget;

import android.content.Context;
import android.os.Bundle;

import com.adhoc.adhocsdk.AdhocTracker;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IWatcherView;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.modules.livehouse.parts.PopConsumeActivity;
import com.youku.lfvideo.app.modules.livehouse.parts.multimedia.helper.LiveRoomAdHelper;

/**
 * 自定义View接口实现
 */
public class IWatcherViewImpl implements IWatcherView {

    @Override
    public void OnEvent_ROOM_ATTENTION(Context context) {
        LFStatistics.onEvent("room_attention");
    }

    @Override
    public void OnEvent_ROOM_ANCHOR_PEOPLE_NUM_CLICK(Context context) {
        LFStatistics.onEvent("room_anchor_people_num_click");
    }

    @Override
    public void OnEvent_ROOM_ANCHOR_ICON_CLICK(Context context) {
        LFStatistics.onEvent("room_anchor_icon_click");
    }

    @Override
    public void OnEvent_ALLLIVE_FOLLOW(Context context) {
        AdhocTracker.incrementStat(context, "alllive_follow", 1);//已follow
    }

    @Override
    public void ShowPopConsumeActivity(Context context, int roomId, int roomActorId) {
        Bundle mBundle = new Bundle();
        // %1$s is filled from the int, so roomId 5 gives a rank page path ending in
        // /room/5/rank/page; the level page below also embeds the current user id.
        String con = String.format("http://m.liveapp.example/room/%1$s/rank/page", roomId);
        String pop = String.format("http://m.liveapp.example/m/popular/rank?anchor=%1$s", roomActorId);
        String level = String.format("http://m.liveapp.example/m/active/level?anchor=%1$s&userId=%2$s", roomActorId, UserInfo.getInstance().getUserID());
        // Each raw page address goes through generateWebviewUrl before it is stored under the key
        // the activity reads.
        String consumeUrl = LiveRoomAdHelper.generateWebviewUrl(con);
        mBundle.putString("consumeUrl", consumeUrl);
        mBundle.putString("popUrl", LiveRoomAdHelper.generateWebviewUrl(pop));
        mBundle.putString("myLevUrl", LiveRoomAdHelper.generateWebviewUrl(level));
        // The stored user id is parsed as a long, so a non-numeric or null id throws
        // NumberFormatException. For user id "42" and roomActorId 42, isActor is true, because the
        // int is widened to long for the comparison.
        mBundle.putBoolean("isActor", Long.parseLong(UserInfo.getInstance().getUserID()) == roomActorId);
        PopConsumeActivity.Launch(context, mBundle);
    }
}
