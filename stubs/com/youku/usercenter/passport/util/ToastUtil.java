// Stand-in for the passport sign-in SDK (its toasts): not the real SDK.
package com.youku.usercenter.passport.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showLongToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
