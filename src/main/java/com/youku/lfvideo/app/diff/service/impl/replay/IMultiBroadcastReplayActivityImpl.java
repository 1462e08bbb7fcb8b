/*
 * Reports analytics for the multi-broadcast replay screen. onCreate and comment log fixed event
 * names through LFStatistics, while onPause and onResume pass the Activity to MobclickAgent for
 * session timing.
 */
package com.youku.lfvideo.app.diff.service.impl.replay;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.replayroom.IMultiBroadcastReplayActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;

public class IMultiBroadcastReplayActivityImpl implements IMultiBroadcastReplayActivity {

	@Override
	public void onCreate() {
		LFStatistics.onEvent("replay_entertainment_live");
	}
	
	@Override
	public void comment() {
		LFStatistics.onEvent("video_replay_click_comment");
	}
	
	@Override
	public void shop(Activity activity, String userId, String screenId) {
	}
	
	@Override
	public void share() {
	}

	@Override
	public void onPause(Activity activity) {
		// Mirrors onResume for the same Activity so MobclickAgent can close the session interval.
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}
}
