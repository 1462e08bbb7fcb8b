/*
 * Reports the mine tab's interactions: four click and entry methods each send one LFStatistics
 * event, while onPageStart and onPageEnd bracket the tab's page view in MobclickAgent.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserContentFragment;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 我的界面统计信息
 */
public class IUserContentFragmentImpl implements IUserContentFragment {
    @Override
    public void historyClick() {
        LFStatistics.onEvent("home_tab_me_click_history");
    }

    @Override
    public void enterAttention() {
        LFStatistics.onEvent("home_tab_me_enter_att");
    }

    @Override
    public void enterFans() {
        LFStatistics.onEvent("home_tab_me_enter_fan");
    }

    @Override
    public void clickWallet() {
        LFStatistics.onEvent("home_tab_me_click_wallet");
    }

    @Override
    public void onPageStart() {
        // Must be matched by onPageEnd with the same page name, or Umeng cannot close the page
        // duration.
        MobclickAgent.onPageStart("home_tab_first_tab_me_view");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("home_tab_first_tab_me_view");
    }
}
