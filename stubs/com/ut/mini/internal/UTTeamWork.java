// Stand-in for Alibaba UT analytics (real-time debug switch): not the real SDK. Nothing is uploaded.
package com.ut.mini.internal;

import android.util.Log;

import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork sInstance = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    public void turnOnRealTimeDebug(Map<String, String> params) {
        Log.d("UTTeamWork", "real-time debug " + params);
    }
}
