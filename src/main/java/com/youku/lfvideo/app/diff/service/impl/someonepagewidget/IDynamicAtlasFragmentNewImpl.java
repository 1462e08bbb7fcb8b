/*
 * Logs the user_page_multi_pic_item_click event through LFStatistics when a multi-picture item on
 * a user page is clicked. The class holds no state.
 */
package com.youku.lfvideo.app.diff.service.impl.someonepagewidget;

import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicAtlasFragmentNew;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IDynamicAtlasFragmentNewImpl implements IDynamicAtlasFragmentNew{

	@Override
	public void onEvent_USER_PAGE_MULTI_PIC_ITEM_CLICK() {
		LFStatistics.onEvent("user_page_multi_pic_item_click");
	}
}
