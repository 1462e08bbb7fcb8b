// Stand-in for Alibaba's slider verification SDK (com.alibaba.verificationsdk.ui.VerifyActivity):
// not the real SDK. There is no verification service, so every check fails at once.
package com.alibaba.verificationsdk.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VerifyActivity {

    public static void startSimpleVerifyUI(Context context, VerifyType type, String language, String extra,
                                           IActivityCallback callback) {
        Map<String, String> retData = new HashMap<String, String>();
        retData.put("errorCode", "no verification service");
        callback.onResult(0, retData);
    }

    public static void finishVerifyUI() {
    }
}
