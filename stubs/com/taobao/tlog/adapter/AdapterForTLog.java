// Stand-in for Taobao's TLog adapter: not the real SDK. Lines go to the Android log.
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }
}
