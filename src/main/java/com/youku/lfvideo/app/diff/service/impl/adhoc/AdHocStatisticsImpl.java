/*
 * Forwards a named counter increment to the adhoc tracker and logs the key before forwarding it.
 */
package com.youku.lfvideo.app.diff.service.impl.adhoc;

import android.content.Context;

import com.adhoc.adhocsdk.AdhocTracker;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.adhoc.IAdHocStatistics;

/**
 * 功能:adhoc实验实现
 */
public class AdHocStatisticsImpl implements IAdHocStatistics {

    private final static String  TAG                        = "AdHocStatisticsImpl";

    @Override
    public void incrementStat(Context context, String key, int value) {
        // Only the key is logged; the increment value and the context are not included in the log
        // line.
        MyLog.e(TAG, "- " + key + " -" );

        AdhocTracker.incrementStat(context,key,value);
    }
}
