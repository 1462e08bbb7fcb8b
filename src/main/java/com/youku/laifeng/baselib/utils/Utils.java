package com.youku.laifeng.baselib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.model.LivingStatisticsModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;
import java.util.Vector;

/**
 * General helpers: dp conversion, app version and channel, and small string tools.
 */
public class Utils {

    /**
     * Set while a forced-update dialog is up, so the other screens do not open a second one.
     */
    public static boolean isVersionUpgrade = false;

    /**
     * Room-info load records collected by the viewer room.
     */
    public static Vector<LivingStatisticsModel> statisticsVector = new Vector<LivingStatisticsModel>();

    public static int DpToPx(float dp) {
        return (int) (dp * UIUtil.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A dimension resource in dp, so that DpToPx turns it back into pixels.
     */
    public static float getXMLDef(Context context, int dimenResId) {
        return context.getResources().getDimension(dimenResId) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static String getChannel() {
        return ChannelUtil.getChannel(UIUtil.getContext());
    }

    /**
     * The version name from the application meta-data, e.g. "3.2.0.1".
     */
    public static String getSimpleVersionName() {
        return LFBaseWidget.mVersionName;
    }

    /**
     * The version name cut to its first three parts, e.g. "3.2.0.1" gives "3.2.0".
     */
    public static String getEasyVersionName() {
        String name = getSimpleVersionName();
        if (name == null) {
            return "";
        }
        String[] parts = name.split("\\.");
        if (parts.length <= 3) {
            return name;
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    public static String getRandomStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean GpsIsOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * A flat JSON object as a map of strings; malformed JSON gives an empty map.
     */
    public static Map<String, String> convertStrToMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The parameters in key order as "k1=v1&k2=v2".
     */
    public static String sort(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * The client description sent in the "info" header of uploads.
     */
    public static String buildClientInfo(String uid) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", uid);
            info.put("os", "Android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("appVersion", getSimpleVersionName());
            info.put("channel", getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
