package com.youku.pushsdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.service.PushService;

import java.util.UUID;

/**
 * Settings of the push SDK, kept in their own preferences file, and the device's topic.
 */
public class PushUtil {

    private static final String PREF_NAME = "youku_push_sdk";
    private static final String KEY_TOPIC = "mqtt_topic";
    private static final String KEY_LOG = "log_switch";
    private static final String KEY_TEST_HOST = "test_host";
    private static final long CHECK_INTERVAL = 5 * 60 * 1000;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPreference(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    public static void setPreference(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * The device's own topic, made once and kept; the app registers it with its server as the
     * push device id.
     */
    public static synchronized String getMqttTopic(Context ctx) {
        String topic = prefs(ctx).getString(KEY_TOPIC, null);
        if (topic == null) {
            topic = UUID.randomUUID().toString().replace("-", "");
            prefs(ctx).edit().putString(KEY_TOPIC, topic).apply();
        }
        return topic;
    }

    public static boolean getLogPreference(Context ctx) {
        return getPreference(ctx, KEY_LOG, false);
    }

    public static void setLogPreference(Context ctx, boolean isOpen) {
        setPreference(ctx, KEY_LOG, isOpen);
    }

    public static boolean getDebugPreference(Context ctx) {
        return getPreference(ctx, KEY_TEST_HOST, false);
    }

    public static void setDebugPreference(Context ctx, boolean isTest) {
        setPreference(ctx, KEY_TEST_HOST, isTest);
    }

    /**
     * Asks the service every few minutes to check its connection, so a lost one is made again.
     */
    public static void scheduleCheckServiceRunningTask(Context ctx) {
        Intent it = CMD.getIntentForCheckMqttState(ctx);
        it.setClass(ctx, PushService.class);
        PendingIntent pi = PendingIntent.getService(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CHECK_INTERVAL,
                CHECK_INTERVAL, pi);
    }
}
