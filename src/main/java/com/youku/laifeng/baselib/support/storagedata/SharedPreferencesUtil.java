/*
 * Keeps assorted UI and debug states in lf_shared_preferences: one-way switches, guide marks, the
 * current "my" page index, a refresh URL and a JSON-encoded table of message replacements. Like
 * the other preference classes, the singleton holds no data. Each call opens the file through sp()
 * and reads or writes one key, and apply() saves writes asynchronously. Most keys have a getter
 * and a setter on the same constant, so changing a key string moves both of them together.
 */
package com.youku.laifeng.baselib.support.storagedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * Small app states kept in shared preferences: guides shown, switches, the last page and URL.
 */
public class SharedPreferencesUtil {

    /**
     * Each key string is the stored identifier, so changing one leaves values saved under the old
     * name unreadable.
     */
    private static final String FILE = "lf_shared_preferences";
    private static final String KEY_AUTO_ENTER_ROOM = "auto_enter_room_from_api";
    private static final String KEY_AUTO_ENTER_ROOM_LIMIT = "auto_enter_room_from_api_limit";
    private static final String KEY_SPECIAL_CHANNEL = "special_channel_opened";
    private static final String KEY_CATEGORY_SIGN = "category_sign";
    private static final String KEY_EXCHANGE_IM_UP = "exchange_im_up_messages";
    private static final String KEY_IM_BARRAGE = "im_barrage_toggle";
    private static final String KEY_IM_PRIVATE = "im_private";
    private static final String KEY_MY_PAGE = "my_page_current";
    private static final String KEY_SOP_GUIDE = "sop_is_guide";
    private static final String KEY_SPONSOR_GUIDED = "sponsor_guide_has_guided";
    private static final String KEY_WEBVIEW_URL = "webview_refresh_url";
    private static final String KEY_DEBUG_PUSH_IP = "debug_test_push_ip";
    private static final String KEY_LAST_STAR = "last_selected_star";

    private static SharedPreferencesUtil sInstance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return LFBaseWidget.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean getAutoEnterRoomFromAPI() {
        return sp().getBoolean(KEY_AUTO_ENTER_ROOM, false);
    }

    /**
     * A one-way latch: this writes only true and nothing in this class writes false, so once set
     * it stays set for as long as the stored data lasts.
     */
    public void openAutoEnterRoomFromAPI() {
        sp().edit().putBoolean(KEY_AUTO_ENTER_ROOM, true).apply();
    }

    public boolean getAutoEnterRoomFromAPILimit() {
        return sp().getBoolean(KEY_AUTO_ENTER_ROOM_LIMIT, false);
    }

    /**
     * The same one-way latch, but stored under its own key, independent of the flag above.
     */
    public void openAutoEnterRoomFromAPILimit() {
        sp().edit().putBoolean(KEY_AUTO_ENTER_ROOM_LIMIT, true).apply();
    }

    public boolean isSpecalChannelOpened() {
        return sp().getBoolean(KEY_SPECIAL_CHANNEL, false);
    }

    /**
     * Also one-way: only true is ever written here.
     */
    public void setSpecalChannelOpened() {
        sp().edit().putBoolean(KEY_SPECIAL_CHANNEL, true).apply();
    }

    public String getCatogorySign() {
        return sp().getString(KEY_CATEGORY_SIGN, "");
    }

    /**
     * The debug table of outgoing IM messages to replace: original text to new text.
     */
    public Map<String, String> getExchangeIMUpMessages() {
        // A missing key reads as null, not "", and gives a fresh empty HashMap. The anonymous
        // TypeReference subclass carries the HashMap<String, String> type so fastjson builds a map
        // of strings.
        String json = sp().getString(KEY_EXCHANGE_IM_UP, null);
        return json == null ? new HashMap<String, String>()
                : JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {});
    }

    public void setExchangeImUpMessages(Map<String, String> messages) {
        // Serialises the whole map into one JSON string, so each save replaces the previous table
        // entirely rather than merging with it.
        sp().edit().putString(KEY_EXCHANGE_IM_UP, JSON.toJSONString(messages)).apply();
    }

    public boolean getIMBarrageToggleState() {
        // The barrage defaults to on, and the sop guide flag also defaults to true; the other
        // booleans here default to false.
        return sp().getBoolean(KEY_IM_BARRAGE, true);
    }

    public void saveIMBarrageToggleState(boolean on) {
        sp().edit().putBoolean(KEY_IM_BARRAGE, on).apply();
    }

    public boolean getIMPrivate() {
        return sp().getBoolean(KEY_IM_PRIVATE, false);
    }

    public void setIMPrivate(boolean on) {
        sp().edit().putBoolean(KEY_IM_PRIVATE, on).apply();
    }

    public int getMyPageCurrent() {
        // Index 0 when nothing has been saved.
        return sp().getInt(KEY_MY_PAGE, 0);
    }

    public void saveMyPageCurrent(int index) {
        sp().edit().putInt(KEY_MY_PAGE, index).apply();
    }

    public boolean getSopIsGuide() {
        return sp().getBoolean(KEY_SOP_GUIDE, true);
    }

    public void setSopIsGuide(boolean guide) {
        sp().edit().putBoolean(KEY_SOP_GUIDE, guide).apply();
    }

    public boolean getSponsorGuideHasGuided() {
        return sp().getBoolean(KEY_SPONSOR_GUIDED, false);
    }

    public void setSponsorGuideHasGuided(boolean guided) {
        sp().edit().putBoolean(KEY_SPONSOR_GUIDED, guided).apply();
    }

    public String getWebViewRefreshUrl() {
        // Returns "" rather than null when no URL has been saved.
        return sp().getString(KEY_WEBVIEW_URL, "");
    }

    public void setWebViewRefreshUrl(String url) {
        sp().edit().putString(KEY_WEBVIEW_URL, url).apply();
    }

    public void saveDebugTestPushIP(String ip) {
        sp().edit().putString(KEY_DEBUG_PUSH_IP, ip).apply();
    }

    public void storeLastSelectedStar(String uid) {
        sp().edit().putString(KEY_LAST_STAR, uid).apply();
    }
}
