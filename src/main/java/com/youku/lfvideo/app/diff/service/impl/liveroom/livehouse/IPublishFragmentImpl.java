/*
 * Logs the fixed id home_tab_add_slide_to_pic through LFStatistics for the publish fragment. The
 * context argument is ignored and no state is kept.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.livehouse.IPublishFragment;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 统计事件实现
 */
public class IPublishFragmentImpl implements IPublishFragment {

    @Override
    public void onEvent_HOME_TAB_ADD_SLIDE_TO_PIC(Context context) {
        LFStatistics.onEvent("home_tab_add_slide_to_pic");
    }
}
