/*
 * Sends session timing for the multi-picture publish screen to MobclickAgent and opens the home
 * screen. lunchHome builds an explicit Intent for HomeActivityV3 with fixed extras and starts it
 * from the given Context.
 */
package com.youku.lfvideo.app.diff.service.impl.ugcwidget;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.lib.diff.service.ugcwidget.IUGCPubMultiPictureActivity2;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

public class IUGCPubMultiPictureActivity2Impl implements IUGCPubMultiPictureActivity2 {
	@Override
	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	@Override
	public void lunchHome(Context context, int action_type, String action_external, boolean isForeground) {
		// Extras set below: start-action-type is 2, start-action-external is the plaza protocol
		// constant from GarbetoProtocol, and isforeground is false.
		Intent it = new Intent(context, HomeActivityV3.class);
		it.putExtra("start-action-type", 2);
		it.putExtra("start-action-external", GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA);
		it.putExtra("isforeground", false);
		context.startActivity(it);
	}
}
