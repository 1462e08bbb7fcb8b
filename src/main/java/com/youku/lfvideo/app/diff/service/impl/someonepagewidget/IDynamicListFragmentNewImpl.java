/*
 * Logs two user-page dynamic-feed events through LFStatistics, one for a comment action and one
 * for a praise click. Each is a fixed event name with no extra parameters.
 */
package com.youku.lfvideo.app.diff.service.impl.someonepagewidget;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicListFragmentNew;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IDynamicListFragmentNewImpl implements IDynamicListFragmentNew {

	@Override
	public void onEvent_USER_PAGE_DYNAMIC_COMMENT() {
		LFStatistics.onEvent("user_page_dynamic_comment");

	}

	@Override
	public void onEvent_USER_PAGE_DYNAMIC_CLICK_PRAISE() {
		LFStatistics.onEvent("user_page_dynamic_click_praise");
	}

}
