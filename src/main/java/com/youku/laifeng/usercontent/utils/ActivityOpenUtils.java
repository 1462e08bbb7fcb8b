/*
 * Each launcher builds an inner protocol string, with parameters where needed, and posts it as an
 * AppInnerProtocolEvent on the default EventBus. A screen opens only if some subscriber handles
 * that event.
 */
package com.youku.laifeng.usercontent.utils;

import android.content.Context;

import com.youku.laifeng.baselib.event.AppEvents;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Opens the app's screens that lie outside this module through its inner protocols.
 */
public class ActivityOpenUtils {

    public static void launchWebViewActivity(Context context, String url) {
        Map<String, String> params = new HashMap<String, String>();
        // A null url is still put, since HashMap allows null values.
        params.put("url", url);
        open(context, "lf://webview", params);
    }

    public static void launchLoginActivity(Context context) {
        // The protocols without arguments pass null params, not an empty map.
        open(context, "lf://login", null);
    }

    public static void launchDebugRestApiSelectActivity(Context context) {
        open(context, "lf://testApiSelect", null);
    }

    public static void laucheDebugIMUpSendMessageActivity(Context context) {
        open(context, "lf://exchangeIMUpMessage", null);
    }

    public static void launchDebugTestPushActivity(Context context) {
        open(context, "lf://testPush", null);
    }

    private static void open(Context context, String protocol, Map<String, String> params) {
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, protocol, params));
    }
}
