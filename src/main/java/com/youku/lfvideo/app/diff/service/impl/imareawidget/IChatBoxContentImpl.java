/*
 * Reports a click on a commenter's nickname in the live comment area to MobclickAgent as one
 * analytics event, tied to the caller's context.
 */
package com.youku.lfvideo.app.diff.service.impl.imareawidget;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBoxContent;

/**
 * 统计事件实现
 */
public class IChatBoxContentImpl implements IChatBoxContent {

    @Override
    public void onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(Context context) {
        MobclickAgent.onEvent(context, "");
    }
}
