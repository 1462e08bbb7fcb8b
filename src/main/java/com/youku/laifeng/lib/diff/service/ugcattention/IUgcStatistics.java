/*
 * Attention-tab statistics hooks: onResume, onPause and the publish hook take a Context, while the
 * page start and end pair and the live and replay clicks take nothing.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

import android.content.Context;

public interface IUgcStatistics {
    void onResume(Context context);

    void onPause(Context context);

    void home_tab_att_dynamic_publish(Context context);

    void onPageStart_home_tab_att_view();

    void onPageEnd_home_tab_att_view();

    void home_tab_att_live_item_click();

    void home_tab_att_replay_smooth_right_enter();

    void home_tab_att_replay_item_click();

    void home_tab_att_replay_detail_item_click();
}
