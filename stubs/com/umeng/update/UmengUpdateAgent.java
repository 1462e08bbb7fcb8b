// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent): not the real SDK.
// There is no update server, so every check reports no update and no dialog is shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener sUpdateListener;

    public static void setDefault() {
        sUpdateListener = null;
    }

    public static void setChannel(String channel) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "no update");
        if (sUpdateListener != null) {
            sUpdateListener.onUpdateReturned(STATUS_NO_UPDATE);
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }
}
