// The SDK's log switch.
package com.garbeto.sopcastsdk.utils;

import android.util.Log;

public class SopCastLog {
    /**
     * False by default, so d() prints nothing until isOpen(true) is called.
     */
    private static boolean sOpen;

    public static void isOpen(boolean open) {
        sOpen = open;
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, msg);
        }
    }
}
