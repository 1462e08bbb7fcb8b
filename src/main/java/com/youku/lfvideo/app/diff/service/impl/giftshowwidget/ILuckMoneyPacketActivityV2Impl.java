package com.youku.lfvideo.app.diff.service.impl.giftshowwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.giftshowwidget.ILuckMoneyPacketActivityV2;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.diff.service.impl.liveroom.multibroadcast.IMultiBroadcastActivityImpl;

/**
 * Red packet screen: the live rooms' session statistics, share results and share release, plus
 * its click events.
 */
public class ILuckMoneyPacketActivityV2Impl extends IMultiBroadcastActivityImpl
        implements ILuckMoneyPacketActivityV2 {

    @Override
    public void onEvent_COMMUNITY_CLICK_OPENRP(Context context) {
        LFStatistics.onEvent("community_click_openrp");
    }

    @Override
    public void onEvent_COMMUNITY_CLICK_DETAILRP(Context context) {
        LFStatistics.onEvent("community_click_detailrp");
    }
}
