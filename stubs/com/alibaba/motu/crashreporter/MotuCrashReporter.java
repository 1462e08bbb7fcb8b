// Stand-in for Alibaba's Motu crash reporter: not the real SDK. It reports nothing.
package com.alibaba.motu.crashreporter;

import android.util.Log;

public class MotuCrashReporter {
    private static final MotuCrashReporter sInstance = new MotuCrashReporter();

    public static MotuCrashReporter getInstance() {
        return sInstance;
    }

    public void setUserNick(String userNick) {
        Log.d("MotuCrashReporter", "user " + userNick);
    }
}
