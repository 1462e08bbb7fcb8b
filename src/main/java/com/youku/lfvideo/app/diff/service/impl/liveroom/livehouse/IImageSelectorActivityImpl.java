/*
 * Forwards the image selector screen's resume and pause to Umeng's MobclickAgent, which times a
 * usage session from each onResume to the matching onPause.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.livehouse.IImageSelectorActivity;

/**
 * Image selector: session statistics.
 */
public class IImageSelectorActivityImpl implements IImageSelectorActivity {

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
