// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): not the real SDK.
// The served release lacks setWrapper, so this one takes its place; it writes what it is given
// to the Android log and sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    /**
     * Umeng's agent saves unsent data here before the process ends; this stub keeps none, so it
     * does nothing.
     */
    public static void onKillProcess(Context context) {
    }

    public static void reportError(Context context, String error) {
        Log.d(TAG, "error " + error);
    }

    public static void setLatencyWindow(long millis) {
    }

    public static void enableEncrypt(boolean enable) {
    }

    /**
     * The flag is ignored here; Umeng's agent uses it to switch its uncaught-exception reporting
     * on or off.
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void setWrapper(String type, String version) {
    }

    public static void setSecret(Context context, String secret) {
    }

    public static void setCheckDevice(boolean enable) {
    }

    public static void setOpenGLContext(GL10 gl) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void setLocation(double latitude, double longitude) {
    }
}
