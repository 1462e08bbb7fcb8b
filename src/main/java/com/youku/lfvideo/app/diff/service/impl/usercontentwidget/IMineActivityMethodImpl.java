/*
 * Forwards the mine screens' onResume and onPause to MobclickAgent, so Umeng can time a session
 * from each resume to the pause that follows it.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineActivityMethod;

/**
 * Mine screens: session statistics.
 */
public class IMineActivityMethodImpl implements IMineActivityMethod {

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
