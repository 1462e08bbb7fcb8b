/*
 * Counts a follow made from the broadcast-end info view by adding one to the AdhocTracker stat
 * alllive_follow, the same stat other room views increment.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.adhoc.adhocsdk.AdhocTracker;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IBroadcastEndInfoView;

/**
 * View接口实现
 */
public class IBroadcastEndInfoViewImpl implements IBroadcastEndInfoView {

    @Override
    public void OnEvent_ALLLIVE_FOLLOW(Context context) {
        AdhocTracker.incrementStat(context, "alllive_follow", 1);//已follow
    }
}
