/*
 * Collects the follow-tab analytics and one navigation step. Session timing and page timing go to
 * MobclickAgent, with the page named home_tab_att_view at both start and end. Click and scroll
 * events go to LFStatistics as fixed names. Publishing from the tab first posts an in-app protocol
 * event on the default EventBus, then logs the publish event.
 */
package com.youku.lfvideo.app.diff.service.impl.ugcattention;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.lfvideo.app.application.manager.LFStatistics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class IUgcStatisticsImpl implements IUgcStatistics {
	/**
	 * Public, so other code can log or match the same replay-click event name.
	 */
	public static final String HOME_TAB_ATT_REPLAY_ITEM_CLICK = "home_tab_att_replay_item_click";

	@Override
	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	@Override
	public void home_tab_att_dynamic_publish(Context context) {
		// Extra parameters that travel with the protocol event: here a single key go with value
		// att.
		Map<String, String> map = new HashMap<>();
		map.put("go", "att");
		EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://ugc_publish_entry", map));
		LFStatistics.onEvent("home_tab_att_dynamic_publish");
	}

	@Override
	public void onPageStart_home_tab_att_view() {
		// Pairs with onPageEnd_home_tab_att_view, which uses the same page name, so the agent can
		// time the follow-tab view.
		MobclickAgent.onPageStart("home_tab_att_view");
	}

	@Override
	public void onPageEnd_home_tab_att_view() {
		MobclickAgent.onPageEnd("home_tab_att_view");
	}

	@Override
	public void home_tab_att_live_item_click() {
		LFStatistics.onEvent("home_tab_att_live_item_click");
	}

	@Override
	public void home_tab_att_replay_smooth_right_enter() {
		LFStatistics.onEvent("home_tab_att_replay_smooth_right_enter");
	}

	@Override
	public void home_tab_att_replay_item_click() {
		LFStatistics.onEvent(HOME_TAB_ATT_REPLAY_ITEM_CLICK);
	}

	@Override
	public void home_tab_att_replay_detail_item_click() {
		LFStatistics.onEvent("home_tab_att_replay_detail_item_click");
	}
}
