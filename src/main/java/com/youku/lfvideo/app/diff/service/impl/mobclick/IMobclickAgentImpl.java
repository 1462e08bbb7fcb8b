/*
 * Implements the analytics-agent interface by forwarding configuration, session, page and
 * error-report calls to the static MobclickAgent methods of the same name with the same arguments.
 * The class keeps no state, so any instance behaves the same. Callers pair onResume with onPause
 * on the same Context, and onPageStart with onPageEnd under the same name, because MobclickAgent
 * measures durations between each pair.
 */
package com.youku.lfvideo.app.diff.service.impl.mobclick;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.mobclick.IMobclickAgent;

import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class IMobclickAgentImpl implements IMobclickAgent{

	@Override
	public void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	@Override
	public void onEventValue(Context context, String eventId,
			Map<String, String> map, int du) {

	}

	@Override
	public void onEvent(Context context, List<String> keyListForHashMap, int du,
			String groupId) {

	}

	@Override
	public void onEvent(Context context, String eventId) {

	}

	@Override
	public void onEvent(Context context, String eventId, String label) {
	}

	@Override
	public void setLatencyWindow(long milSec) {
		// The interval is passed in milliseconds unchanged, and no unit conversion happens here.
		MobclickAgent.setLatencyWindow(milSec);
	}

	@Override
	public void enableEncrypt(boolean encryptEnabled) {
		MobclickAgent.enableEncrypt(encryptEnabled);
	}

	@Override
	public void setCatchUncaughtExceptions(boolean catchExceptions) {
		MobclickAgent.setCatchUncaughtExceptions(catchExceptions);
	}

	@Override
	public void setWrapper(String wrapperType, String wrapperVersion) {
		MobclickAgent.setWrapper(wrapperType, wrapperVersion);
	}

	@Override
	public void setSecret(Context context, String secret) {
		// The secret is handed straight to MobclickAgent with the Context, and this class keeps no
		// copy of it.
		MobclickAgent.setSecret(context, secret);
	}

	@Override
	public void onKillProcess(Context context) {

	}

	@Override
	public void onResume(Context context) {
		// Opens a session for this Context. A later onPause on the same Context closes it and
		// gives the session length.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	@Override
	public void onPageStart(String activityName) {
		// The activityName string must reach onPageEnd unchanged, or the page record is not
		// closed.
		MobclickAgent.onPageStart(activityName);
	}

	@Override
	public void onPageEnd(String activityName) {
		MobclickAgent.onPageEnd(activityName);
	}

	@Override
	public void setCheckDevice(boolean checkDevice) {
		MobclickAgent.setCheckDevice(checkDevice);
	}

	@Override
	public void setOpenGLContext(GL10 glContext) {
		MobclickAgent.setOpenGLContext(glContext);
	}

	@Override
	public void openActivityDurationTrack(boolean isTrack) {
		// Passing false turns off the agent's automatic per-activity duration tracking. Pages are
		// then timed only by the onPageStart and onPageEnd calls.
		MobclickAgent.openActivityDurationTrack(isTrack);
	}

	@Override
	public void setDebugMode(boolean flag) {
		MobclickAgent.setDebugMode(flag);
	}

	@Override
	public void onProfileSignIn(String ID) {

	}

	@Override
	public void onProfileSignOff() {

	}

	@Override
	public void onProfileSignIn(String provider, String ID) {

	}

	@Override
	public void reportError(Context context, String error) {
		// The error text and Context go to MobclickAgent as given.
		MobclickAgent.reportError(context, error);
	}

	@Override
	public void reportError(Context context, Throwable e) {

	}

	@Override
	public void setLocation(double latitude, double longitude) {
		// Coordinates are doubles in degrees, latitude first, in the same order as MobclickAgent's
		// parameters.
		MobclickAgent.setLocation(latitude, longitude);
	}

}
