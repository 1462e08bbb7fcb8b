/*
 * Records follow clicks and item clicks on the fans screen, each call sending one fixed
 * LFStatistics event name.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyFansActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IMyFansActivityImpl implements IMyFansActivity {
    @Override
    public void attentionClick() {
        LFStatistics.onEvent("home_tab_me_fan_att_click");
    }

    @Override
    public void itemClick() {
        LFStatistics.onEvent("home_tab_me_att_item_click");
    }
}
