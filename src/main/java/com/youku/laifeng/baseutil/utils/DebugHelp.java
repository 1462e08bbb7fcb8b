/*
 * Reads the debuggable flag from the application info of LFBaseWidget's application context, and
 * answers false when no context is available yet.
 */
package com.youku.laifeng.baseutil.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.youku.laifeng.baselib.utils.LFBaseWidget;

public class DebugHelp {

    /** True when the running application is debuggable; false before LFBaseWidget.init. */
    public static boolean isDebugBuild() {
        Context context = LFBaseWidget.getApplicationContext();
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
