package com.youku.lfvideo.app.modules.login.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * Settings of the passport sign-in: whether a stored login still has to exchange its old token for
 * passport tickets, and the debug switch of the passport environment.
 */
public class LFPassportConfig {

    private static final String PREFS = "lf_passport_config";
    private static final String KEY_DEBUG = "passport_debug";

    /** A login stored before the passport sign-in has a token but no yktk ticket. */
    public static boolean isNeedReplaceToken(Context context) {
        LoginDBInfo.UserInfo info = LoginDBInfo.getInstance(context).isAnyLoginInfo();
        return info != null && !TextUtils.isEmpty(info.mToken) && TextUtils.isEmpty(info.mYKTK);
    }

    public static boolean isPassportDebug() {
        return prefs().getBoolean(KEY_DEBUG, false);
    }

    /** Takes effect at the next start of the app. */
    public static void setPassportDebug(boolean debug) {
        prefs().edit().putBoolean(KEY_DEBUG, debug).apply();
    }

    private static SharedPreferences prefs() {
        return LFBaseWidget.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
