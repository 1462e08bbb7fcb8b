/*
 * Adds one to the AdhocTracker stat alllive_follow when a viewer follows from this info view,
 * sharing that counter with the other follow sources.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.adhoc.adhocsdk.AdhocTracker;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.ISopCastInfoForViewerView;

/**
 * View接口实现
 */
public class ISopCastInfoForViewerViewImpl implements ISopCastInfoForViewerView {

    @Override
    public void OnEvent_ALLLIVE_FOLLOW(Context context) {
        AdhocTracker.incrementStat(context, "alllive_follow", 1);//已follow
    }
}
