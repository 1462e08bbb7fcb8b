package com.youku.laifeng.module.room.livehouse.controller.viewer;

import android.content.Intent;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;

import java.util.List;

/**
 * What the viewer's room page was opened with (see EnterRoomLogic): the room, its fast stream, and
 * the list of rooms of the home tab it came from.
 */
public class ViewerLiveDataHandler {

    private final RecommendRoomInfo mRecommendRoomInfo;
    private final int mTabType;
    private final List<RecommendRoomInfo> mTabList;

    @SuppressWarnings("unchecked")
    public ViewerLiveDataHandler(Intent intent) {
        RecommendRoomInfo info = new RecommendRoomInfo();
        info.roomId = Integer.parseInt(intent.getStringExtra("intent.room.id"));
        String face = intent.getStringExtra("intent.data.come.in.room.anchor.url");
        info.faceUrlSmall = TextUtils.isEmpty(face) ? null : face;
        info.url_list = intent.getStringExtra("intent.data.come.in.room.video.list");
        info.definition = intent.getIntExtra("intent.data.come.in.room.video.definition", 0);
        info.isActor = false;
        mRecommendRoomInfo = info;
        mTabType = intent.getIntExtra("intent.data.come.in.room.tabtype", 0);
        mTabList = (List<RecommendRoomInfo>) intent.getSerializableExtra("intent.data.come.in.room.tabdata");
    }

    public RecommendRoomInfo getRecommendRoomInfo() {
        return mRecommendRoomInfo;
    }

    public int getTabType() {
        return mTabType;
    }

    /**
     * Null when the room was not opened from a list.
     */
    public List<RecommendRoomInfo> getTabList() {
        return mTabList;
    }
}
