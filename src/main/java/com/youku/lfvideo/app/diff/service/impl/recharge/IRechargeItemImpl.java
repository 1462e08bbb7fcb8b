/*
 * Records the charge_page_click_item analytics event through LFStatistics each time a
 * recharge-page item is clicked.
 */
package com.youku.lfvideo.app.diff.service.impl.recharge;

import com.youku.laifeng.lib.diff.service.recharge.IRechargeItem;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IRechargeItemImpl implements IRechargeItem{
	@Override
	public void onChargePageItemClick() {
		LFStatistics.onEvent("charge_page_click_item");
	}
}
