/*
 * A statistics agent surface: custom events in several overloads, session and page tracking,
 * profile sign-in and sign-off, error reports, location and agent settings. Every method returns
 * void, so callers get no result back.
 */
package com.youku.laifeng.lib.diff.service.mobclick;

import android.content.Context;

import java.util.List;
import java.util.Map;
import javax.microedition.khronos.opengles.GL10;

public interface IMobclickAgent {
    /**
     * onEvent takes an event id with a String map, alone, or with a label, or else a key list with
     * a group id. onEventValue adds an int to the map form.
     */
    void onEvent(Context context, String eventId, Map<String, String> map);

    void onEventValue(Context context, String eventId, Map<String, String> map, int du);

    void onEvent(Context context, List<String> keyListForHashMap, int du, String groupId);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    void setLatencyWindow(long milSec);

    void enableEncrypt(boolean encryptEnabled);

    void setCatchUncaughtExceptions(boolean catchExceptions);

    void setWrapper(String wrapperType, String wrapperVersion);

    void setSecret(Context context, String secret);

    void onKillProcess(Context context);

    /**
     * onResume and onPause take a Context, while onPageStart and onPageEnd take an activity name.
     */
    void onResume(Context context);

    void onPause(Context context);

    void onPageStart(String activityName);

    void onPageEnd(String activityName);

    void setCheckDevice(boolean checkDevice);

    void setOpenGLContext(GL10 glContext);

    void openActivityDurationTrack(boolean isTrack);

    void setDebugMode(boolean flag);

    void onProfileSignIn(String ID);

    void onProfileSignOff();

    void onProfileSignIn(String provider, String ID);

    /**
     * Errors go in either as a String or as a Throwable.
     */
    void reportError(Context context, String error);

    void reportError(Context context, Throwable e);

    void setLocation(double latitude, double longitude);
}
