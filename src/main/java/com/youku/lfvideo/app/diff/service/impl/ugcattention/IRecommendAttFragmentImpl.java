/*
 * Logs two follow-recommendation fragment events through LFStatistics, one for swiping left or
 * right between items and one for tapping finish. Each is a fixed event name.
 */
package com.youku.lfvideo.app.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IRecommendAttFragment;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IRecommendAttFragmentImpl implements IRecommendAttFragment{
	@Override
	public void attRecommendSwitchLeftRight() {
		LFStatistics.onEvent("home_tab_att_recommend_switch_left_right");
	}

	@Override
	public void attRecommendClickFinish() {
		LFStatistics.onEvent("home_tab_att_recommend_click_finish");
	}
}
