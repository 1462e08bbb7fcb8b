package com.youku.laifeng.videocache.log;

import android.util.Log;

/**
 * The cache's log: debug and info only in debug mode, errors always.
 */
public class VideoCacheLog {

    private static boolean sDebugMode = false;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void debug(String tag, String msg) {
        if (sDebugMode) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (sDebugMode) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
