/*
 * Sends one fixed LFStatistics event for each visit history item click, sharing its event name
 * with the attention list adapter.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyVisitHistoryActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 我的访问历史统计信息
 */
public class IMyVisitHistoryActivityImpl implements IMyVisitHistoryActivity {
    @Override
    public void itemClick() {
        LFStatistics.onEvent("home_tab_me_history_content_item_click");
    }
}
