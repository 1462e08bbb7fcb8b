package com.youku.laifeng.baselib.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Meizu devices may have a SmartBar instead of a navigation bar; their Build class says so.
 */
public class SmartBarUtils {

    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
