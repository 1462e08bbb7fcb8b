/*
 * Stores the time of each list's last refresh in lf_push_refresh, keyed by list number, and turns
 * it into a label. updatePushTime must run after a refresh for the label to change; until it does,
 * getPushTimeFormatedString returns the first-refresh text.
 */
package com.youku.laifeng.baselib.support.storagedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.laifeng.baselib.utils.LFBaseWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When each pull-to-refresh list was last refreshed, for its "last updated" label.
 */
public class PushRefreshRecode {

    /**
     * Stored under the key "1", since each list number is turned into its string form.
     */
    public static final int LIVEHOUSE_ROOM_FANS = 1;

    private static final String FILE = "lf_push_refresh";

    private static PushRefreshRecode sInstance;

    public static synchronized PushRefreshRecode getInstance() {
        if (sInstance == null) {
            sInstance = new PushRefreshRecode();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return LFBaseWidget.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void updatePushTime(int list) {
        // Saves wall-clock milliseconds under the list's key; each later call overwrites the
        // previous time.
        sp().edit().putLong(String.valueOf(list), System.currentTimeMillis()).apply();
    }

    /**
     * e.g. "最后更新：03月07日 09:30", or "首次刷新" before the first refresh.
     */
    public String getPushTimeFormatedString(int list) {
        long time = sp().getLong(String.valueOf(list), 0);
        // 0 is the read default, so it marks a list that has never been refreshed.
        if (time == 0) {
            return "首次刷新";
        }
        return "最后更新：" + new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(time));
    }
}
