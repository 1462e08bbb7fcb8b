/*
 * Logs follow-recommendation events for the anchor view through LFStatistics, one for a follow
 * click and one for a click on the large picture.
 */
package com.youku.lfvideo.app.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IAnchorView;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IAnchorViewImpl implements IAnchorView {
	@Override
	public void attRecommendClick() {
		// Same event name as IRecommendAttMoreActivityImpl.attRecommendClick, so both views add to
		// one count.
		LFStatistics.onEvent("home_tab_att_recommend_click_att");
	}

	@Override
	public void attRecommendClickBigPic() {
		LFStatistics.onEvent("home_tab_att_recommend_click_big_pic");
	}
}
