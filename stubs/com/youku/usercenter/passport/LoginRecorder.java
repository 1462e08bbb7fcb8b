// Stand-in for the passport sign-in SDK (remembers the last sign-in type): not the real SDK.
package com.youku.usercenter.passport;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginRecorder {
    private static LoginRecorder sInstance;
    private final SharedPreferences mPreferences;

    private LoginRecorder(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        mPreferences = context.getApplicationContext().getSharedPreferences("passport_login_recorder", Context.MODE_PRIVATE);
    }

    public static synchronized LoginRecorder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoginRecorder(context);
        }
        return sInstance;
    }

    public void recordLoginType(String loginType) {
        mPreferences.edit().putString("login_type", loginType).apply();
    }
}
