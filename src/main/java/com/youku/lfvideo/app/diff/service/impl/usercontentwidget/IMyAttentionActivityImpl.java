/*
 * Logs follow clicks and cancel-follow clicks on the my-attention screen as two distinct
 * LFStatistics events, one event per method call.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IMyAttentionActivityImpl implements IMyAttentionActivity {
    @Override
    public void attentionClick() {
        LFStatistics.onEvent("home_tab_me_att_att_click");
    }

    @Override
    public void cancelAttentionClick() {
        LFStatistics.onEvent("home_tab_me_att_click_cancel_att");
    }
}
