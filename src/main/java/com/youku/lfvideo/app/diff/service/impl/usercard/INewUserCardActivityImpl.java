/*
 * Forwards the user card activity's resume and pause callbacks to Umeng's MobclickAgent, so the
 * two calls must come in pairs for session timing.
 */
package com.youku.lfvideo.app.diff.service.impl.usercard;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;

public class INewUserCardActivityImpl implements INewUserCardActivity {
    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
