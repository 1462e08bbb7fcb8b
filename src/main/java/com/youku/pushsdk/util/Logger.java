package com.youku.pushsdk.util;

import android.util.Log;

/**
 * Log of the push SDK. Debug lines are written only while the log switch is on.
 */
public class Logger {

    private static boolean sOpen = false;

    public static void setOpen(boolean open) {
        sOpen = open;
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
