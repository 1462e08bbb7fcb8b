/*
 * Forwards analytics event ids to MobclickAgent with the application context captured once in the
 * static initializer, and drops null or empty ids.
 */
package com.youku.lfvideo.app.application.manager;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class LFStatistics {
    static private Context mContext = null;
    //是否开启日志统计
    static private final boolean IS_OPEN = true;

    static {
        mContext = SystemServiceManager.getAppContext();
    }

    public static void onEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)&& IS_OPEN)
            MobclickAgent.onEvent(mContext, eventId);
    }
}
