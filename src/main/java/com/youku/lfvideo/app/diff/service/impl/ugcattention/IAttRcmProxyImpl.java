/*
 * Logs home_tab_att_recommend_show through LFStatistics each time the follow-recommendation block
 * is shown.
 */
package com.youku.lfvideo.app.diff.service.impl.ugcattention;

import com.youku.laifeng.lib.diff.service.ugcattention.IAttRcmProxy;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IAttRcmProxyImpl implements IAttRcmProxy{
	@Override
	public void attRecommendShow() {
		LFStatistics.onEvent("home_tab_att_recommend_show");
	}
}
