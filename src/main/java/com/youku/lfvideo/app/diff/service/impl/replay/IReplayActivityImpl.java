/*
 * Reports analytics for the personal replay screen and frees share resources at teardown. onCreate
 * and comment log fixed events through LFStatistics, onPause and onResume go to MobclickAgent, and
 * onDestroy calls UMShareUtils.release.
 */
package com.youku.lfvideo.app.diff.service.impl.replay;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.replayroom.IReplayActivity;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.components.utils.UMShareUtils;

public class IReplayActivityImpl implements IReplayActivity{
	@Override
	public void onCreate() {
		LFStatistics.onEvent("replay_personal_live");
	}

	@Override
	public void comment() {
		// Uses the same event name as the multi-broadcast replay screen's comment, so both replay
		// screens add to one comment count.
		LFStatistics.onEvent("video_replay_click_comment");
	}

	@Override
	public void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onDestroy() {
		UMShareUtils.release();
	}
}
