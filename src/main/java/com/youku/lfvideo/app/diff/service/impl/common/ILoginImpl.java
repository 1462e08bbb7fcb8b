/*
 * Opens the login screen in a new task started from the app singleton, and answers login-state
 * queries through the base application.
 */
package com.youku.lfvideo.app.diff.service.impl.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.lfvideo.app.application.GarbetoVideoApp;
import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity_v2;
import com.youku.lfvideo.core.R;

/**
 * 功能:登录
 */
public class ILoginImpl implements ILogin {
    @Override
    public void login(Context context) {
        Intent intent = new Intent(context, LoginActivity_v2.class);
        // The intent is started from the app singleton, not from the given context, so it is given
        // its own task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // After the start, the context is cast to Activity for the slide-from-bottom transition,
        // so callers must pass an Activity or a ClassCastException follows.
        GarbetoVideoApp.getInstance().startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom,
                R.anim.lf_umeng_socialize_slide_out_from_bottom);
    }

    @Override
    public boolean isLogin() {
        return  LiveBaseApplication.getInstance().isLoginUser();
    }
}
