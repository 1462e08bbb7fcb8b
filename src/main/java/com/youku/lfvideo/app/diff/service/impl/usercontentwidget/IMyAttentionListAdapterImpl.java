/*
 * Logs one statistics event per list item click, using the same event name the visit history
 * screen sends, so the two are counted together.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionListAdapter;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IMyAttentionListAdapterImpl implements IMyAttentionListAdapter {
    @Override
    public void itemClick() {
        LFStatistics.onEvent("home_tab_me_history_content_item_click");
    }
}
