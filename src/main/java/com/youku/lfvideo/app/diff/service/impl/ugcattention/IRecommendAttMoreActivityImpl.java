/*
 * Logs the follow-click and finish events for the full recommendation list. Both names match those
 * used by IAnchorViewImpl and IRecommendAttFragmentImpl, so the counts merge across these screens.
 */
package com.youku.lfvideo.app.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IRecommendAttMoreActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IRecommendAttMoreActivityImpl implements IRecommendAttMoreActivity {
	@Override
	public void attRecommendClick() {
		LFStatistics.onEvent("home_tab_att_recommend_click_att");
	}

	@Override
	public void attRecommendClickFinish() {
		LFStatistics.onEvent("home_tab_att_recommend_click_finish");
	}
}
