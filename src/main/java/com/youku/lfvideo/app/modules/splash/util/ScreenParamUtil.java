/*
 * Reads the display's width or height in pixels from the context's resource display metrics,
 * afresh on each call, so a rotation changes the result.
 */
package com.youku.lfvideo.app.modules.splash.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenParamUtil {

    public static int GetScreenWidthPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int GetScreenHeightPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
