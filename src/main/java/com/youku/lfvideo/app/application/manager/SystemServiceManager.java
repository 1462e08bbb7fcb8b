package com.youku.lfvideo.app.application.manager;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 */
public class SystemServiceManager {
    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
