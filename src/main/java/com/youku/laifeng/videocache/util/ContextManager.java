package com.youku.laifeng.videocache.util;

import android.content.Context;

/**
 * Holds the application context for the cache; init must run before the cache server is first
 * used.
 */
public class ContextManager {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
