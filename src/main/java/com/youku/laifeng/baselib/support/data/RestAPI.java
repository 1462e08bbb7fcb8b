// Every URL is base + "/" + NAME.toLowerCase().replace('_', '/'); base is the system property lf.rest.base, else the string resource lf_rest_base_url.
package com.youku.laifeng.baselib.support.data;

import android.content.Context;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * The app's REST endpoints, all under one base URL. A few take ids through String.format, which
 * are appended as further path segments.
 */
public class RestAPI {

    /**
     * Cached instance; read and replaced only inside the synchronized getInstance, so the class
     * lock guards it.
     */
    private static RestAPI sInstance;

    /**
     * Field initializers run in textual order, so mBase must stay above the URL fields; moved
     * below them, url() would read null and every URL would start with "null/".
     */
    private final String mBase = currentBase();

    /**
     * With base "B", this is "B/advertsplash"; each URL is built once here and never changes for
     * this instance.
     */
    public final String ADVERTSPLASH = url("ADVERTSPLASH");
    /**
     * Every underscore becomes a slash, so "ANDROID_PUSH_POST" gives "B/android/push/post"; no
     * path part can hold an underscore.
     */
    public final String ANDROID_PUSH_POST = url("ANDROID_PUSH_POST");
    public final String CHECK_UPDATE_GET = url("CHECK_UPDATE_GET");
    public final String ENTER_FANS_WALL = url("ENTER_FANS_WALL");
    public final String FANS_WALL_COMMENT_POST = url("FANS_WALL_COMMENT_POST");
    public final String FANS_WALL_DEL_FEED = url("FANS_WALL_DEL_FEED");
    /**
     * The string literal, not the field name, decides the path: this one gives
     * "B/fans/wall/del/feed/commant".
     */
    public final String FANS_WALL_DEL_FEED_COMMANT = url("FANS_WALL_DEL_FEED_COMMANT");
    public final String FANS_WALL_KICK_OUT = url("FANS_WALL_KICK_OUT");
    public final String FANS_WALL_PARISE_POST = url("FANS_WALL_PARISE_POST");
    public final String FANS_WALL_PUB_MOOD_POST = url("FANS_WALL_PUB_MOOD_POST");
    public final String FANS_WALL_PUB_WORD_PIC_POST = url("FANS_WALL_PUB_WORD_PIC_POST");
    public final String FANS_WALL_SIGN_POST = url("FANS_WALL_SIGN_POST");
    public final String FANS_WALL_UPLOAD_PIC_POST = url("FANS_WALL_UPLOAD_PIC_POST");
    public final String FANS_WALL_SCAN_COMMENTS = url("FANS_WALL_SCAN_COMMENTS");
    public final String FANS_WALL_SPONSOR_LIST = url("FANS_WALL_SPONSOR_LIST");
    public final String FANS_WALL_SPONSOR_POST = url("FANS_WALL_SPONSOR_POST");
    public final String FANS_WALL_SPONSOR_PRICE = url("FANS_WALL_SPONSOR_PRICE");
    /**
     * GET_IM_AUTH and SET_IM_AUTH map to "B/get/im/auth" and "B/set/im/auth".
     */
    public final String GET_IM_AUTH = url("GET_IM_AUTH");
    public final String HELP_PAGE_URL = url("HELP_PAGE_URL");
    public final String IWXAPI = url("IWXAPI");
    public final String IWXAPIE = url("IWXAPIE");
    /**
     * The suffix is left for String.format: String.format(LF_ACTOR_ROOM_INFO, "42") gives
     * "B/lf/actor/room/info/42"; used unformatted, the URL still ends in "/%s".
     */
    public final String LF_ACTOR_ROOM_INFO = url("LF_ACTOR_ROOM_INFO") + "/%s";
    public final String LF_ADD_ATTENTION_POST = url("LF_ADD_ATTENTION_POST");
    public final String LF_ANCHOR_PROXY_VALIDATE = url("LF_ANCHOR_PROXY_VALIDATE");
    /**
     * The trailing V2 is a path part too: "B/lf/attention/att/post/v2".
     */
    public final String LF_ATTENTION_ATT_POST_V2 = url("LF_ATTENTION_ATT_POST_V2");
    public final String LF_ATT_ONLINE_NUM = url("LF_ATT_ONLINE_NUM");
    public final String LF_CANCEL_ATTENTION_POST = url("LF_CANCEL_ATTENTION_POST");
    public final String LF_CONF = url("LF_CONF");
    public final String LF_CONTENT_LIVE_CITY_WIDE = url("LF_CONTENT_LIVE_CITY_WIDE");
    public final String LF_CONTENT_LIVE_GET_ATTENTION = url("LF_CONTENT_LIVE_GET_ATTENTION");
    public final String LF_CONTENT_LIVE_GET_CHANNEL = url("LF_CONTENT_LIVE_GET_CHANNEL");
    public final String LF_CONTENT_LIVE_GET_HOT = url("LF_CONTENT_LIVE_GET_HOT");
    public final String LF_DYNAMIC_DELETE = url("LF_DYNAMIC_DELETE");
    public final String LF_FOUND_WEEK_START_DETAIL = url("LF_FOUND_WEEK_START_DETAIL");
    public final String LF_GET_ALL_MEDALS = url("LF_GET_ALL_MEDALS");
    public final String LF_GET_APPLY_ACTIVITYS = url("LF_GET_APPLY_ACTIVITYS");
    public final String LF_GET_ATTENTION_LIST = url("LF_GET_ATTENTION_LIST");
    public final String LF_GET_EARN_TOTAL = url("LF_GET_EARN_TOTAL");
    public final String LF_GET_FANS_LIST = url("LF_GET_FANS_LIST");
    public final String LF_GET_FAN_BLACK_LIST = url("LF_GET_FAN_BLACK_LIST");
    public final String LF_GET_MY_ANCHORS_LIST = url("LF_GET_MY_ANCHORS_LIST");
    public final String LF_GET_PUBLIC_NUMBER_ATTENTION_LIST = url("LF_GET_PUBLIC_NUMBER_ATTENTION_LIST");
    /**
     * Two placeholders filled in order: format with "7" and "9" gives
     * "B/lf/get/replay/im/info/7/9".
     */
    public final String LF_GET_REPLAY_IM_INFO = url("LF_GET_REPLAY_IM_INFO") + "/%s/%s";
    /**
     * One placeholder, unlike the IM info URL above it: format with "7" gives
     * "B/lf/get/replay/info/7".
     */
    public final String LF_GET_REPLAY_INFO = url("LF_GET_REPLAY_INFO") + "/%s";
    public final String LF_GET_SET_FANAUTH = url("LF_GET_SET_FANAUTH");
    public final String LF_GET_USERID_BY_ROOMID = url("LF_GET_USERID_BY_ROOMID");
    public final String LF_GET_USER_DATA_WITH_TAB = url("LF_GET_USER_DATA_WITH_TAB");
    public final String LF_GET_VISIT_HISTORY = url("LF_GET_VISIT_HISTORY");
    public final String LF_GET_WALLET_HOME_PAGE = url("LF_GET_WALLET_HOME_PAGE");
    public final String LF_GIFT_LIST_GET = url("LF_GIFT_LIST_GET");
    public final String LF_GIFT_SEND_POST = url("LF_GIFT_SEND_POST");
    /**
     * Spelled as it stands; the request path is "B/lf/golbal/get".
     */
    public final String LF_GOLBAL_GET = url("LF_GOLBAL_GET");
    public final String LF_GUARD_BUY_POST = url("LF_GUARD_BUY_POST");
    public final String LF_HOME_LIVE_SHOW_INDEX = url("LF_HOME_LIVE_SHOW_INDEX");
    public final String LF_HOME_RECOMMEND = url("LF_HOME_RECOMMEND");
    public final String LF_INIT_MESSAGE_CUROSR = url("LF_INIT_MESSAGE_CUROSR");
    public final String LF_LIVE_HOUSE_GET_ANCHOR_THIS_RANK = url("LF_LIVE_HOUSE_GET_ANCHOR_THIS_RANK");
    public final String LF_LIVE_HOUSE_GET_CONSUME_THIS_RANK = url("LF_LIVE_HOUSE_GET_CONSUME_THIS_RANK");
    public final String LF_LIVE_HOUSE_GET_CONSUME_TOTAL_RANK = url("LF_LIVE_HOUSE_GET_CONSUME_TOTAL_RANK");
    public final String LF_LIVE_ROOM_TYPE = url("LF_LIVE_ROOM_TYPE");
    public final String LF_MISSION_CHECK_SIGN_IN_INFO = url("LF_MISSION_CHECK_SIGN_IN_INFO");
    public final String LF_MISSION_CONFIG = url("LF_MISSION_CONFIG");
    public final String LF_MISSION_SIGN_IN = url("LF_MISSION_SIGN_IN");
    /**
     * Formatted like LF_ACTOR_ROOM_INFO; with "5" it gives "B/lf/multi/broadcast/room/info/5".
     */
    public final String LF_MULTI_BROADCAST_ROOM_INFO = url("LF_MULTI_BROADCAST_ROOM_INFO") + "/%s";
    public final String LF_MY_ROLES_AND_RIGHTS = url("LF_MY_ROLES_AND_RIGHTS");
    public final String LF_NEW_DY_MESSAGE = url("LF_NEW_DY_MESSAGE");
    public final String LF_NOTIFY_DELETE = url("LF_NOTIFY_DELETE");
    public final String LF_NOTIFY_DELETE_HISTORY = url("LF_NOTIFY_DELETE_HISTORY");
    public final String LF_NOTIFY_GET_HISTORY = url("LF_NOTIFY_GET_HISTORY");
    public final String LF_NOTIFY_GET_NEW_MESSAGE = url("LF_NOTIFY_GET_NEW_MESSAGE");
    public final String LF_NOTIFY_INIT_CURSOR = url("LF_NOTIFY_INIT_CURSOR");
    public final String LF_NOTIFY_UPDATE_READED = url("LF_NOTIFY_UPDATE_READED");
    public final String LF_PEOPLE_ROOM_INFO = url("LF_PEOPLE_ROOM_INFO") + "/%s";
    public final String LF_ROOM_STREAM_GET = url("LF_ROOM_STREAM_GET");
    public final String LF_POST_FAN_BLACK_ADD = url("LF_POST_FAN_BLACK_ADD");
    public final String LF_POST_IM_INFORM_V1 = url("LF_POST_IM_INFORM_V1");
    public final String LF_POST_SET_NEXT = url("LF_POST_SET_NEXT");
    public final String LF_POST_SET_SIGN = url("LF_POST_SET_SIGN");
    public final String LF_REDPACKET_LIST_GET = url("LF_REDPACKET_LIST_GET");
    public final String LF_SEARCH_ALL_USER = url("LF_SEARCH_ALL_USER");
    public final String LF_SEARCH_ANCHOR = url("LF_SEARCH_ANCHOR");
    public final String LF_SHAREBINDING_GET = url("LF_SHAREBINDING_GET");
    public final String LF_SHARE_GET = url("LF_SHARE_GET");
    public final String LF_SHARE_SHORT_VIDEO = url("LF_SHARE_SHORT_VIDEO");
    public final String LF_SHORT_VIDEO_MUSIC_LIB_QUERY_CATEGORY = url("LF_SHORT_VIDEO_MUSIC_LIB_QUERY_CATEGORY");
    /**
     * Long names give deep paths: this one has nine parts after the base,
     * "lf/short/video/music/lib/query/music/by/category".
     */
    public final String LF_SHORT_VIDEO_MUSIC_LIB_QUERY_MUSIC_BY_CATEGORY = url("LF_SHORT_VIDEO_MUSIC_LIB_QUERY_MUSIC_BY_CATEGORY");
    public final String LF_SHORT_VIDEO_MUSIC_LIB_QUERY_RECOMMEND_MUSIC = url("LF_SHORT_VIDEO_MUSIC_LIB_QUERY_RECOMMEND_MUSIC");
    public final String LF_SHORT_VIDEO_TAB_V2 = url("LF_SHORT_VIDEO_TAB_V2");
    public final String LF_SOPCAST_ACTOR_CHECK_PERMISSION = url("LF_SOPCAST_ACTOR_CHECK_PERMISSION");
    /**
     * LF_SOPCAST_START and LF_SOPCAST_STOP differ only in the last path part, "B/lf/sopcast/start"
     * and "B/lf/sopcast/stop".
     */
    public final String LF_SOPCAST_START = url("LF_SOPCAST_START");
    public final String LF_SOPCAST_STOP = url("LF_SOPCAST_STOP");
    public final String LF_SPECCAHNNEL_ENTERROOM = url("LF_SPECCAHNNEL_ENTERROOM");
    public final String LF_STAR_ROOM_INFO = url("LF_STAR_ROOM_INFO");
    public final String LF_SVROOM_DANMU = url("LF_SVROOM_DANMU");
    public final String LF_SVROOM_REPORT = url("LF_SVROOM_REPORT");
    public final String LF_SVROOM_VIDEO_INDEX_PAGE_V2 = url("LF_SVROOM_VIDEO_INDEX_PAGE_V2");
    public final String LF_SVROOM_VIDEO_INDEX_V2 = url("LF_SVROOM_VIDEO_INDEX_V2");
    public final String LF_SVROOM_VIDEO_INFO = url("LF_SVROOM_VIDEO_INFO");
    public final String LF_SVROOM_VIDEO_REC = url("LF_SVROOM_VIDEO_REC");
    public final String LF_UPDATE_DY_MESSAGE_HISTORY = url("LF_UPDATE_DY_MESSAGE_HISTORY");
    public final String LF_UPDATE_DY_MESSAGE_READED = url("LF_UPDATE_DY_MESSAGE_READED");
    public final String LF_UPLOAD_VIDEO_COMMIT_URL = url("LF_UPLOAD_VIDEO_COMMIT_URL");
    public final String LF_UPLOAD_VIDEO_CREATE_URL = url("LF_UPLOAD_VIDEO_CREATE_URL");
    public final String LF_UP_HEAD_PHOTO_V3 = url("LF_UP_HEAD_PHOTO_V3");
    public final String LF_USER_DATA_GET = url("LF_USER_DATA_GET");
    public final String LF_USER_ROOM_INFO = url("LF_USER_ROOM_INFO");
    public final String LF_VIDEO_PLAY_URL_GET = url("LF_VIDEO_PLAY_URL_GET");
    /**
     * Takes one id like the other "/%s" endpoints; all the rest are complete without format.
     */
    public final String LF_WIDGET_GET = url("LF_WIDGET_GET") + "/%s";
    public final String LOGIN_THIRD_QQ = url("LOGIN_THIRD_QQ");
    public final String LOGIN_THIRD_SINAWEIBO = url("LOGIN_THIRD_SINAWEIBO");
    public final String LOGIN_THIRD_WX = url("LOGIN_THIRD_WX");
    public final String MODIFY_BIRTHDAY_POST = url("MODIFY_BIRTHDAY_POST");
    public final String MODIFY_CITY_POST = url("MODIFY_CITY_POST");
    public final String MODIFY_FACE_ICON_POST = url("MODIFY_FACE_ICON_POST");
    public final String MODIFY_GENDER_POST = url("MODIFY_GENDER_POST");
    public final String MODIFY_NICKNAME_POST = url("MODIFY_NICKNAME_POST");
    public final String PATRON_DATA_GET = url("PATRON_DATA_GET");
    public final String REPORT_ACTIVITY_RESUME = url("REPORT_ACTIVITY_RESUME");
    public final String ROOM_SHOW_STATUS = url("ROOM_SHOW_STATUS");
    public final String SEND_MESSAGE = url("SEND_MESSAGE");
    public final String SET_IM_AUTH = url("SET_IM_AUTH");
    public final String USER_VOTE_LIST_GET = url("USER_VOTE_LIST_GET");
    public final String USER_VOTE_OPTIONS_GET = url("USER_VOTE_OPTIONS_GET");
    /**
     * Last of the endpoints; a new one needs only a field here, named as its path with slashes
     * written as underscores.
     */
    public final String USER_VOTE_POST = url("USER_VOTE_POST");

    /**
     * Rebuilt whenever the base URL has changed since the last call.
     */
    public static synchronized RestAPI getInstance() {
        // The base is read again on every call, so a changed property or resource yields a new
        // instance; callers that kept the old one still see the old URLs, since its fields are
        // final.
        if (sInstance == null || !sInstance.mBase.equals(currentBase())) {
            // The constructor reads currentBase once more for mBase; both reads happen under the
            // class lock.
            sInstance = new RestAPI();
        }
        return sInstance;
    }

    /**
     * Returns the base this instance was built with, without a trailing slash; it can lag behind
     * currentBase until getInstance is called again.
     */
    public String getBASE() {
        return mBase;
    }

    /**
     * Builds one endpoint from its constant name; called only during field initialization, so it
     * always sees this instance's mBase.
     */
    private String url(String name) {
        // Locale.ROOT keeps the lowercasing independent of the device language; under a Turkish
        // locale "I" would become a dotless i, turning "LF_GIFT_LIST_GET" into a wrong path.
        return mBase + "/" + name.toLowerCase(java.util.Locale.ROOT).replace('_', '/');
    }

    /**
     * Resolves the base URL fresh on each call; getInstance compares the result with the cached
     * one.
     */
    private static String currentBase() {
        // The system property wins; a property set to an empty string counts as unset.
        String base = System.getProperty("lf.rest.base");
        if (base == null || base.length() == 0) {
            // When no application context is available there is no resource to read, so the base
            // is empty and URLs begin with "/", as in "/lf/conf"; the next getInstance after a
            // context appears sees a different base and rebuilds.
            Context context = LFBaseWidget.getApplicationContext();
            base = context == null ? "" : context.getString(R.string.lf_rest_base_url);
        }
        // Only one trailing slash is removed: "B/" becomes "B", but "B//" stays "B/" and yields
        // "B//lf/conf".
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
