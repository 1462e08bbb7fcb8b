package com.youku.laifeng.baselib.appmonitor.ut;

import android.net.Uri;
import android.text.TextUtils;

import com.ut.mini.UTHitBuilders;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers for UTAgent and UTManager: hit properties, play times and a debug log of every hit.
 */
public class UTSdkTools {

    private static final String TAG = "UTSdkTools";

    private static UTSdkTools sInstance;

    /**
     * When the current playback started, set by the player's playStart.
     */
    public long mPlayStartTimeMillis;

    public static synchronized UTSdkTools getInstance() {
        if (sInstance == null) {
            sInstance = new UTSdkTools();
        }
        return sInstance;
    }

    /**
     * A duration in milliseconds as seconds with three decimals, e.g. 45500 gives "45.500".
     */
    public static String getDiffTimeMillis(long millis) {
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }

    /**
     * The same for a duration given as text; text that is not a number gives "0.000".
     */
    public static String getDiffTimeMillis(String millis) {
        try {
            return getDiffTimeMillis(Long.parseLong(millis.trim()));
        } catch (Exception e) {
            return getDiffTimeMillis(0L);
        }
    }

    /**
     * The query parameters of the play address (the stream's anti-theft-chain values such as the
     * session and token), empty when there are none.
     */
    public Map<String, String> getAntiTheftChainParams(String playSrcUrl) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(playSrcUrl)) {
            return params;
        }
        Uri uri = Uri.parse(playSrcUrl);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public void transferFromMap2Builder(Map<String, String> args, UTHitBuilders.UTHitBuilder builder) {
        if (args == null) {
            return;
        }
        for (Map.Entry<String, String> e : args.entrySet()) {
            builder.setProperty(e.getKey(), e.getValue());
        }
    }

    public void printUtControlData(String page, String arg1, Map<String, String> args, UTHitBuilders.UTHitBuilder builder) {
        MyLog.d(TAG, "control page=" + page + " arg1=" + arg1 + " args=" + args + " hit=" + builder.build());
    }

    public void printUtCustomData(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        MyLog.d(TAG, "custom page=" + page + " eventId=" + eventId + " arg1=" + arg1 + " arg2=" + arg2
                + " arg3=" + arg3 + " args=" + args);
    }

    public void printUtPVData(String pageName, String spmCnt, boolean isEnter, boolean isFragment) {
        MyLog.d(TAG, "pv page=" + pageName + " spm_cnt=" + spmCnt + " enter=" + isEnter + " fragment=" + isFragment);
    }
}
