/*
 * Passes each log level to android.util.Log after applying String.valueOf to the message, so a
 * null message is logged as the text "null" instead of being handed on as null.
 */
package com.youku.laifeng.baseutil.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument forms log under DEFAULT_TAG.
 */
public class MyLog {
    private static final String DEFAULT_TAG = "LF";

    /**
     * There is no one-argument form for verbose, so v always needs an explicit tag.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
