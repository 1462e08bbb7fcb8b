/*
 * Logs user_page_replay_type_cover_click through LFStatistics when a replay-type cover on a user
 * page is tapped. The class holds no state.
 */
package com.youku.lfvideo.app.diff.service.impl.someonepagewidget;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IRoomDynamicAdapterNew;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IRoomDynamicAdapterNewImpl implements IRoomDynamicAdapterNew {

	@Override
	public void onEvent_USER_PAGE_REPLAY_TYPE_COVER_CLICK() {
		LFStatistics.onEvent("user_page_replay_type_cover_click");
	}
}
