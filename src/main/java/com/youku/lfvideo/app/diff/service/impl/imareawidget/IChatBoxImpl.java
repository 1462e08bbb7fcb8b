/*
 * Reports an operation in the live comment area to MobclickAgent as a single analytics event, tied
 * to the caller's context.
 */
package com.youku.lfvideo.app.diff.service.impl.imareawidget;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBox;

/**
 * 统计事件实现
 */
public class IChatBoxImpl implements IChatBox {

    @Override
    public void onEvent__PEOPLE_LIVE_COMMENT_AREA_OPERATION(Context context) {
        MobclickAgent.onEvent(context, "");
    }
}
