package com.youku.lfvideo.app.modules.lobby.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * Remembers whether this is the first start after install; the home screen clears the mark once
 * its first-start room entry has been handled.
 */
public class NewInstallPrefrencesUtils {
    private static final String PREF_NAME = "new_install";
    private static final String KEY_NEW_INSTALLED = "new_installed";
    private static NewInstallPrefrencesUtils sInstance;

    public static synchronized NewInstallPrefrencesUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NewInstallPrefrencesUtils();
        }
        return sInstance;
    }

    public void setNewInstalled(boolean newInstalled) {
        SharedPreferences sp = LFBaseWidget.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_NEW_INSTALLED, newInstalled).apply();
    }
}
