// Stand-in for the passport sign-in SDK (its log): not the real SDK.
package com.youku.usercenter.passport.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Passport";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "", e);
    }
}
