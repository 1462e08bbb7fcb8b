package com.youku.laifeng.lfijkplayercore;

import android.util.Log;

/**
 * The player core's log switch, set through IPlayerCore.openLog.
 */
public class IjkPlayerLog {
    private static final String TAG = "Video-Core";

    public static void isOpen(boolean open) {
        Log.d(TAG, "player log " + (open ? "on" : "off"));
    }
}
