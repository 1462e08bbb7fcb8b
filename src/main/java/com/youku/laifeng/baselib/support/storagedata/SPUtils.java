/*
 * Static helpers that read and write single boolean, long and string values in lf_sp_utils, a file
 * kept apart from the other preference classes. Each call uses whatever context the caller passes.
 */
package com.youku.laifeng.baselib.support.storagedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values kept in the app's shared preferences file.
 */
public class SPUtils {

    private static final String FILE = "lf_sp_utils";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key is missing; if the key was stored with another type, the
     * SharedPreferences getter throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() changes the in-memory value at once and writes it to disk later.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
