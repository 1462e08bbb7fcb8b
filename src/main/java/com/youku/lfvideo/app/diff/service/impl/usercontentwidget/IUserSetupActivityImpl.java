/*
 * Sends a single statistics event when the settings logout button is pressed; the logout itself is
 * not performed here.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserSetupActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 设置页面
 */
public class IUserSetupActivityImpl implements IUserSetupActivity {
    /*点击退出登录键*/
    @Override
    public void clickLogout() {
        LFStatistics.onEvent("home_tab_me_set_logout_click");
    }
}
