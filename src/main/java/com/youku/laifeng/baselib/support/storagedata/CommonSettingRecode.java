/*
 * Reads and writes a group of app-wide flags, one counter and a per-day report tally in the
 * preferences file lf_common_setting. The singleton holds no state of its own. Each getter and
 * setter fetches the file through sp() and works on it directly, so the values are shared with any
 * other code that opens the same file name. Writes go through apply(), which updates the in-memory
 * values at once and saves to disk in the background, so a read right after a set already sees the
 * new value.
 */
package com.youku.laifeng.baselib.support.storagedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.laifeng.baselib.utils.LFBaseWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's settings and run marks, kept in shared preferences.
 */
public class CommonSettingRecode {

    /**
     * Stored values are found by this file name plus the key strings below, so renaming any of
     * them leaves earlier stored values unreadable.
     */
    private static final String FILE = "lf_common_setting";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_FIRST_TIPS = "first_prize_tips";
    private static final String KEY_OPEN_NOTIFY = "open_notify";
    private static final String KEY_PLAY_ANIMATION = "play_animation";
    private static final String KEY_3G_VOICE = "3g_voice";
    private static final String KEY_STREAM_ONLINE = "stream_online";
    private static final String KEY_OPEN_LEAK = "open_leak";
    private static final String KEY_ATTENTION_COUNT = "attention_count";
    private static final String KEY_GUIDE_STATE = "new_version_video_guide";
    private static final String KEY_UPDATE_DAY = "update_day";
    private static final String KEY_UPDATE_COUNT = "update_count";

    private static CommonSettingRecode sInstance;

    public static synchronized CommonSettingRecode getInstance() {
        if (sInstance == null) {
            sInstance = new CommonSettingRecode();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return LFBaseWidget.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * True until setRunnedMark stores false; nothing in this class sets it back to true.
     */
    public boolean isFirstRun() {
        return sp().getBoolean(KEY_FIRST_RUN, true);
    }

    public void setRunnedMark() {
        put(KEY_FIRST_RUN, false);
    }

    public boolean isFirstTips() {
        return sp().getBoolean(KEY_FIRST_TIPS, true);
    }

    public void setPrizeTips() {
        put(KEY_FIRST_TIPS, false);
    }

    public boolean isOpenNotify() {
        return sp().getBoolean(KEY_OPEN_NOTIFY, true);
    }

    public void setOpenNotify(boolean open) {
        put(KEY_OPEN_NOTIFY, open);
    }

    public boolean isPlayAnimation() {
        return sp().getBoolean(KEY_PLAY_ANIMATION, true);
    }

    public void setPlayAnimation(boolean play) {
        put(KEY_PLAY_ANIMATION, play);
    }

    /**
     * Off by default; isOpenLeak and the video guide state also default to false, while every
     * other flag here defaults to true.
     */
    public boolean is3gVoice() {
        return sp().getBoolean(KEY_3G_VOICE, false);
    }

    public void set3gVoice(boolean on) {
        put(KEY_3G_VOICE, on);
    }

    public boolean isStreamOnline() {
        return sp().getBoolean(KEY_STREAM_ONLINE, true);
    }

    public void setStreamOnline(boolean online) {
        put(KEY_STREAM_ONLINE, online);
    }

    public boolean isOpenLeak() {
        return sp().getBoolean(KEY_OPEN_LEAK, false);
    }

    public void setOpenLeak(boolean open) {
        put(KEY_OPEN_LEAK, open);
    }

    public boolean getNewVersionVideoGuideState() {
        return sp().getBoolean(KEY_GUIDE_STATE, false);
    }

    public void setNewVersionVideoGuideState(boolean shown) {
        put(KEY_GUIDE_STATE, shown);
    }

    public int getAttentionCount() {
        return sp().getInt(KEY_ATTENTION_COUNT, 0);
    }

    public void setAttentionCount(int count) {
        sp().edit().putInt(KEY_ATTENTION_COUNT, count).apply();
    }

    /**
     * Successful reports made today; the count starts from 0 on each new day.
     */
    public synchronized int getTodayUpdateCount() {
        SharedPreferences sp = sp();
        // A count is valid only when the stored day equals today's yyyyMMdd stamp; a count left
        // from an earlier day reads as 0 but is not erased until the next add.
        return today().equals(sp.getString(KEY_UPDATE_DAY, "")) ? sp.getInt(KEY_UPDATE_COUNT, 0) : 0;
    }

    /**
     * Holds the same lock as getTodayUpdateCount, so two calls through this class cannot both read
     * the same count and lose an increment. Example: if the stored stamp is from the day before
     * with count 5, the read gives 0 and this stores today's stamp with 1; a second call on the
     * same day stores 2.
     */
    public synchronized void addTodayUpdateCount() {
        int count = getTodayUpdateCount() + 1;
        sp().edit().putString(KEY_UPDATE_DAY, today()).putInt(KEY_UPDATE_COUNT, count).apply();
    }

    private static String today() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe. Locale.US keeps the stamp in plain ASCII digits so stored and fresh stamps
        // compare equal, and the day boundary follows the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
