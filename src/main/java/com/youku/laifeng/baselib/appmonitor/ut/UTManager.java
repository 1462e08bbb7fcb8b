/*
 * Builds analytics events for the app's pages and players and hands each one to UTAgent, grouped
 * into one nested static class per page. Most page classes pair pv_onResume and pv_onPause for
 * page views with click methods that send a fixed page name, control name and spm string. The
 * player classes assemble custom events from caller arguments, fixed values, UTSdkTools and
 * AMapLocationTools. PLAYER.playStart records a start time in the UTSdkTools singleton, and
 * PLAYER.playStop reads it back, so a start must precede its stop.
 */
package com.youku.laifeng.baselib.appmonitor.ut;

import android.app.Activity;
import android.text.TextUtils;

import com.youku.laifeng.baselib.utils.AMapLocationTools;

import java.util.HashMap;
import java.util.Map;

/**
 * UT分析管理工具
 */

public class UTManager {

    /**
     * 登录页
     */
    public static class LOGIN {
        /**
         * Shared by the page-view and click calls so every LOGIN event reports the same page; the
         * click spms below extend the page-view spm "a2h2k.8622677" with two more segments.
         */
        private static final String PAGE_NAME = "page_laifenglogin";

        /**
         * The fourth pvEvent argument is true here and false in pv_onPause, with the same page
         * name and spm in both. Every class below that has pv_onResume keeps this pairing, so
         * callers should invoke the two from matching lifecycle callbacks.
         */
        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8622677", true, true);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8622677", false, true);
        }

        /**
         * 点击登录
         */
        public static void page_laifenglogin_login() {
            // Three-argument overload: page, control name and full spm, with no extra parameters.
            // The five login buttons share the spm prefix and differ only in the last segment.
            UTAgent.utControlClick(PAGE_NAME, "page_laifenglogin_login", "a2h2k.8622677.4001250.7931");
        }

        /**
         * 点击注册
         */
        public static void page_laifenglogin_register() {
            UTAgent.utControlClick(PAGE_NAME, "page_laifenglogin_register", "a2h2k.8622677.4001250.7932");
        }

        /**
         * QQ登录
         */
        public static void page_laifenglogin_qq() {
            UTAgent.utControlClick(PAGE_NAME, "page_laifenglogin_qq", "a2h2k.8622677.4001250.7929");
        }

        /**
         * 微信登录
         */
        public static void page_laifenglogin_weixin() {
            UTAgent.utControlClick(PAGE_NAME, "page_laifenglogin_weixin", "a2h2k.8622677.4001250.7928");
        }

        /**
         * 微博登录
         */
        public static void page_laifenglogin_weibo() {
            UTAgent.utControlClick(PAGE_NAME, "page_laifenglogin_weibo", "a2h2k.8622677.4001250.7930");
        }
    }

    /**
     * 直播房间播放器
     */
    public static class LIVE_ROOM_PLAYER {

        /**
         * 直播播放开始
         *
         * @param live_id
         * @param session_id
         * @param screen_id
         * @param view
         */
        public static void playStart(String live_id, String session_id, String screen_id, String view) {
            // The live and session ids become the positional ARG1 and ARG2; ARG3 stays null on
            // start because no elapsed time exists yet, and playStop fills that slot.
            String ARG1 = live_id;
            String ARG2 = session_id;
            String ARG3 = null;
            // screen_id and view come from the caller, and the other values are fixed. HashMap
            // accepts null values, so a null screen_id is still stored under its key.
            Map<String, String> args = new HashMap<>();
            args.put("spm_url", "a2h29.8292485");
            args.put("live_type", "4");
            args.put("screen_id", screen_id);
            args.put("view", view);
            args.put("video_format", "2");
            args.put("isFeeView\u00a0", "0");
            // Sent with an empty page name and event id 12002. playStop sends 12003 with the same
            // ARG1, ARG2 and map keys, so the two events share identifiers.
            UTAgent.utCustomEvent("", 12002, ARG1, ARG2, ARG3, args);
        }

        /**
         * 直播播放停止
         *
         * @param live_id
         * @param session_id
         * @param screen_id
         * @param view
         * @param duration
         */
        public static void playStop(String live_id, String session_id, String screen_id, String view, String duration) {
            // Empty, the same as the literal playStart passes.
            String page_name = "";
            String ARG1 = live_id;
            String ARG2 = session_id;
            // The elapsed value comes from the caller's duration string through
            // UTSdkTools.getDiffTimeMillis. This class keeps no start time of its own, unlike
            // PLAYER.playStop, which measures from the stored start.
            String ARG3 = UTSdkTools.getDiffTimeMillis(duration);
            Map<String, String> args = new HashMap<>();
            args.put("spm_url", "a2h29.8292485");
            args.put("live_type", "4");
            args.put("screen_id", screen_id);
            args.put("view", view);
            args.put("video_format", "2");
            args.put("isFeeView\u00a0", "0");
            UTAgent.utCustomEvent(page_name, 12003, ARG1, ARG2, ARG3, args);
        }
    }

    /**
     * 首页界面
     */
    public static class LIVE_HOUSE {
        private static final String PAGE_NAME = "page_laifenglivehouse";

        public static void pv_onResume(Activity activity) {
            // LIVE_HOUSE passes false as the last pvEvent flag, where LOGIN passes true; each page
            // class fixes its own value for both of its calls.
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2m.8307828", true, false);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2m.8307828", false, false);
        }

    }

    /**
     * 直播房间界面
     */
    public static class LIVE_ROOM {
        /**
         * The page-view spm "a2h29.8292485" used below is the same value LIVE_ROOM_PLAYER puts
         * under spm_url, so room page views and live playback events carry the same spm.
         */
        private static final String PAGE_NAME = "page_laifengperliveroom";

        /**
         * 点击评论按钮
         *
         * @param screen_id
         */
        public static void laifengperliveroomReviewButtonClick(String screen_id) {
            // Map-based overload: the spm goes inside the parameter map under the key "spm" rather
            // than as its own argument. screen_id is stored without any emptiness check.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", "a2h29.8292485.Interaction.ReviewButtonClick");
            params.put("screen_id", screen_id);

            UTAgent.utControlClick(PAGE_NAME, "laifengperliveroomReviewButtonClick", params);
        }

        /**
         * 点击喜欢
         *
         * @param screen_id
         */
        public static void laifengperliveroomLaudButtonClick(String screen_id) {
            // Same shape as the review click; only the spm suffix and the control name differ.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", "a2h29.8292485.Interaction.LaudButtonClick");
            params.put("screen_id", screen_id);

            UTAgent.utControlClick(PAGE_NAME, "laifengperliveroomLaudButtonClick", params);
        }

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h29.8292485", true, true);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h29.8292485", false, true);
        }

        /**
         * 在之后的pv公共参数加入房间room_id和screen_id
         *
         * @param activity
         * @param room_id
         * @param screen_id
         */
        public static void pv_setExtraData(Activity activity, String room_id, String screen_id) {
            // A fresh two-entry map is built on each call, and null ids are stored as they come.
            // This method does not call pvEvent itself, so the caller decides when it runs
            // relative to pv_onResume.
            HashMap<String, String> args = new HashMap<>();
            args.put("room_id", room_id);
            args.put("screen_id", screen_id);
            UTAgent.setExtraData(activity, args);
        }

    }

    /**
     * 广场页
     */
    public static class SQUARE {

    }

    /**
     * 个人等五个视频播放器
     */
    public static class PLAYER {
        /**
         * 关注
         */
        public static final String PAGE_NAME_ATTENTION = "page_laifengattention";
        /**
         * Matches the pv spm of ATTENTION, so player events from that list carry the same spm_url
         * as the page's page views.
         */
        public static final String SPM_ATTENTION = "a2h2k.8296273";
        /**
         * 个人
         */
        public static final String PAGE_NAME_PERSONAL = "page_laifengpersonal";
        /**
         * Matches the pv spm used by PERSONAL.
         */
        public static final String SPM_PERSONAL = "a2h2k.8319791";
        /**
         * 我的
         */
        public static final String PAGE_NAME_MY = "page_laifengmy";
        /**
         * Matches the pv spm used by MY; PAGE_NAME_MY also equals MY's page name.
         */
        public static final String SPM_MY = "a2h2k.8328770";
        /**
         * 视频详情
         */
        public static final String PAGE_NAME_DETAIL = "page_laifengvideo";
        /**
         * Starts with VIDEO's pv spm "a2h2o.8303066" plus one more segment, the same prefix
         * VIDEO's click spms use.
         */
        public static final String SPM_DETAIL = "a2h2o.8303066.2961616";

        /**
         * 视频播放器来源
         */
        public enum Anchor {
            /**
             * Values are compared with == in both playStart and playStop, and each value selects
             * one page-name and spm pair. A new constant needs a branch in both methods, or its
             * events go out with an empty page name and spm.
             */
            ATTENTION, PERSONAL, MY, DETAIL
        }

        /**
         * 播放开始
         *
         * @param anchor       播放页来源
         * @param vid          播放视频vid
         * @param play_session 播放会话id
         * @param play_codes   码流码率
         */
        public static void playStart(Anchor anchor, String vid, String play_session,
                                     String playSrcUrl, String mediaId, String play_codes, String playChannel) {
            // These empty defaults remain when no branch matches, including a null anchor, since
            // comparing null with == never throws.
            String page_name = "";
            String spm = "";
            String logtype = "begin";

            HashMap<String, String> mtparams = new HashMap<>();

            if (anchor == Anchor.ATTENTION) {
                page_name = PAGE_NAME_ATTENTION;
                spm = SPM_ATTENTION;
            } else if (anchor == Anchor.PERSONAL) {
                page_name = PAGE_NAME_PERSONAL;
                spm = SPM_PERSONAL;
            } else if (anchor == Anchor.MY) {
                page_name = PAGE_NAME_MY;
                spm = SPM_MY;
            } else if (anchor == Anchor.DETAIL) {
                page_name = PAGE_NAME_DETAIL;
                spm = SPM_DETAIL;
            }
            // Fixed entries that are the same for every start event, whatever the anchor.
            mtparams.put("pid", "YOUR_PLAYER_PID");
            mtparams.put("spm_url", spm);
            mtparams.put("package", "com.youku.crazytogether");
            mtparams.put("play_types", "net");
            mtparams.put("video_ctype", "UGC");
            mtparams.put("type", logtype);
            mtparams.put("video_format", "2");
            mtparams.put("play_decoding", "1");
            mtparams.put("bid", mediaId);
            // HashMap.putAll throws on a null map, so getAntiTheftChainParams must return
            // non-null. Later puts win, so play_codes, longitude, latitude, scm and startplaytime
            // override any same key in the returned map, while the returned map can replace the
            // entries put above, such as bid or spm_url.
            mtparams.putAll(UTSdkTools.getInstance().getAntiTheftChainParams(playSrcUrl));
            mtparams.put("play_codes", play_codes);
            // Location is read from the AMapLocationTools singleton at the moment of the call and
            // stored in its String.valueOf text form.
            mtparams.put("longitude", String.valueOf(AMapLocationTools.getInstance().mLongitude));
            mtparams.put("latitude", String.valueOf(AMapLocationTools.getInstance().mLatitude));
            mtparams.put("scm", playChannel);
            // This one field in the shared singleton serves every anchor. A second playStart
            // before playStop overwrites it, and the stop then measures from the later start.
            UTSdkTools.getInstance().mPlayStartTimeMillis = System.currentTimeMillis();//获取开始的系统时间
            // Integer division truncates to whole seconds, for example 12,345,678 ms becomes
            // 12,345.
            mtparams.put("startplaytime", String.valueOf(UTSdkTools.getInstance().mPlayStartTimeMillis / 1000L));
            // ARG3 is the literal "arg3" here, while playStop sends event 12003 with the elapsed
            // time in that slot.
            UTAgent.utCustomEvent(page_name,
                    12002,
                    vid, play_session, "arg3", mtparams);

        }

        public static void playStop(Anchor anchor, String vid, String play_session,
                                    String playSrcUrl, @Deprecated String time, String mediaId, String play_codes) {
            String page_name = "";
            String spm = "";
            String logtype = "end";
            // Elapsed time is now minus the stored start; for example a start of 10,000 and a now
            // of 25,500 give 15,500 ms. If playStart never ran, it is measured from whatever value
            // the field holds.
            long timeConsume = System.currentTimeMillis() - UTSdkTools.getInstance().mPlayStartTimeMillis;
            String spendTime = UTSdkTools.getDiffTimeMillis(timeConsume);

            // Repeats playStart's anchor branches so the stop event carries the same page name and
            // spm as its start.
            HashMap<String, String> mtparams = new HashMap<>();
            if (anchor == Anchor.ATTENTION) {
                page_name = PAGE_NAME_ATTENTION;
                spm = SPM_ATTENTION;
            } else if (anchor == Anchor.PERSONAL) {
                page_name = PAGE_NAME_PERSONAL;
                spm = SPM_PERSONAL;
            } else if (anchor == Anchor.MY) {
                page_name = PAGE_NAME_MY;
                spm = SPM_MY;
            } else if (anchor == Anchor.DETAIL) {
                page_name = PAGE_NAME_DETAIL;
                spm = SPM_DETAIL;
            }

            mtparams.put("pid", "YOUR_PLAYER_PID");
            mtparams.put("spm_url", spm);
            mtparams.put("package", "com.youku.crazytogether");
            mtparams.put("play_types", "net");
            mtparams.put("video_ctype", "UGC");
            mtparams.put("type", logtype);
            mtparams.put("video_format", "2");
            mtparams.put("play_decoding", "1");
            // Put before putAll here, unlike playStart, so a play_codes key in the returned map
            // would replace the caller's value.
            mtparams.put("play_codes", play_codes);
            // Both flags are fixed strings; no argument changes them.
            mtparams.put("complete", "1");
            mtparams.put("is_initial", "0");                //是否是首次播放
            mtparams.put("bid", mediaId);
            mtparams.putAll(UTSdkTools.getInstance().getAntiTheftChainParams(playSrcUrl));
            mtparams.put("longitude", String.valueOf(AMapLocationTools.getInstance().mLongitude));
            mtparams.put("latitude", String.valueOf(AMapLocationTools.getInstance().mLatitude));

            // Recomputed from the same stored field, so it equals the start event's value when no
            // other playStart ran in between.
            mtparams.put("startplaytime", String.valueOf(UTSdkTools.getInstance().mPlayStartTimeMillis / 1000L));
            // The clock is read again, separately from the timeConsume line, so this can differ by
            // a few milliseconds from start plus elapsed; both values are truncated to whole
            // seconds.
            mtparams.put("end_play_time", String.valueOf(System.currentTimeMillis() / 1000L));

            // The formatted elapsed time travels as ARG3, and vid and play_session as ARG1 and
            // ARG2, the same as in the start event.
            UTAgent.utCustomEvent(page_name,
                    12003,
                    vid, play_session, spendTime, mtparams);
        }
    }

    /**
     * 主页热门视频列表
     */
    public static class HOME_VIDEO {
        private static final String PAGE_NAME = "page_laifenghome_video";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8329397", true, false);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8329397", false, false);
        }

        /**
         * Custom event 2201 carries the event name as ARG1, with ARG2 and ARG3 null. All six
         * values are stored without null checks, and the vids argument goes under the singular key
         * "vid".
         */
        public static void page_laifenghome_video_show(String uid, String vids, String bid,
                                                       String pageNum, String feedtype, String scm) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", "a2h2k.8329397.3071173.7448");
            args.put("vid", vids);
            args.put("uid", uid);
            args.put("bid", bid);
            args.put("pageNum", pageNum);
            args.put("feedtype", feedtype);
            args.put("scm", scm);
            UTAgent.utCustomEvent(PAGE_NAME, 2201,
                    "page_laifenghome_video_show", null, null, args);
        }

        /**
         * Identical to the show event except for the spm and the ARG1 name, so the two can only be
         * told apart by those fields.
         */
        public static void page_laifenghome_video_get(String uid, String vids, String bid,
                                                      String pageNum, String feedtype, String scm) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", "a2h2k.8329397.3071411.7449");
            args.put("vid", vids);
            args.put("uid", uid);
            args.put("bid", bid);
            args.put("pageNum", pageNum);
            args.put("feedtype", feedtype);
            args.put("scm", scm);
            UTAgent.utCustomEvent(PAGE_NAME, 2201,
                    "page_laifenghome_video_get", null, null, args);
        }

        /**
         * 首页页面滚动
         */
        public static void page_laifenghome_video_pageview() {
            // Uses the three-argument overload, so no extra parameters travel with the scroll
            // event.
            String spm_url = "a2h2k.8329397.3083992.7456";
            UTAgent.utControlClick(PAGE_NAME, "page_laifenghome_video_pageview", spm_url);
        }

        /**
         * 首页页面点击
         *
         * @param scm
         */
        public static void page_laifenghome_video_pageclick(String scm) {
            String spm_url = "a2h2k.8329397.3084158.7457";
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", spm_url);
            // TextUtils.isEmpty is true for both null and "", so a missing scm leaves the map
            // holding only the spm.
            if (!TextUtils.isEmpty(scm)) {
                args.put("scm", scm);
            }
            UTAgent.utControlClick(PAGE_NAME, "page_laifenghome_video_pageclick", args);
        }

    }

    /**
     * 我的
     */
    public static class MY {
        /**
         * Equals PLAYER.PAGE_NAME_MY, and the pv spm below equals PLAYER.SPM_MY.
         */
        private static final String PAGE_NAME = "page_laifengmy";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8328770", true, true);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8328770", false, true);
        }

        /**
         * 在视频列表点击喜欢
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengmy_Video_likeClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8328770.3068562.7444";
            // Seven-argument overload: spm, vid, a null slot, mediaId and a null scm. The four
            // list clicks differ only in control name and the last spm segment, 7444 to 7447.
            UTAgent.utControlClick(PAGE_NAME, "page_laifengmy_Video_likeClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击投币
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengmy_Video_spnsorClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8328770.3068562.7445";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengmy_Video_spnsorClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击分享
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengmy_Video_shareClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8328770.3068562.7446";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengmy_Video_shareClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击评论
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengmy_Video_commentClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8328770.3068562.7447";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengmy_Video_commentClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 点击录制按钮
         */
        public static void page_laifengmy_recordclick() {
            // Three-argument form with no video identifiers; RECORD sends its own, separate record
            // click.
            String spm_url = "a2h2k.8328770.3426222.7693";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengmy_recordclick", spm_url);
        }
    }

    /**
     * 个人页
     */
    public static class PERSONAL {
        /**
         * Equals PLAYER.PAGE_NAME_PERSONAL, and the pv spm below equals PLAYER.SPM_PERSONAL.
         */
        private static final String PAGE_NAME = "page_laifengpersonal";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8319791", true, false);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8319791", false, false);
        }

        /**
         * 在视频列表点击喜欢
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengpersonal_Video_likeClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8319791.3032026.7431";
            // Same seven-argument shape as MY's list clicks, with scm always null and suffixes
            // 7428 to 7431.
            UTAgent.utControlClick(PAGE_NAME, "page_laifengpersonal_Video_likeClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击投币
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengpersonal_Video_spnsorClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8319791.3032026.7429";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengpersonal_Video_spnsorClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击分享
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengpersonal_Video_shareClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8319791.3032026.7428";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengpersonal_Video_shareClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击评论
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengpersonal_Video_commentClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8319791.3032026.7430";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengpersonal_Video_commentClick", spm_url, vid, null, mediaId, null);
        }

    }

    /**
     * 关注页
     */
    public static class ATTENTION {
        /**
         * Equals PLAYER.PAGE_NAME_ATTENTION, and the pv spm below equals PLAYER.SPM_ATTENTION.
         */
        private static final String PAGE_NAME = "page_laifengattention";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8296273", true, true);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2k.8296273", false, true);
        }

        /**
         * 在视频列表点击喜欢
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengattentionl_Video_likeClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8296273.3030040.7424";
            // The control name sent is exactly the method's name string, so editing either literal
            // changes which event the reports show.
            UTAgent.utControlClick(PAGE_NAME, "page_laifengattentionl_Video_likeClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击投币
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengattention_Video_spnsorClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8296273.3030040.7425";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengattention_Video_spnsorClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击分享
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengattentionl_Video_shareClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8296273.3030040.7427";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengattentionl_Video_shareClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在视频列表点击评论
         *
         * @param vid
         * @param mediaId
         */
        public static void page_laifengattentionl_Video_commentClick(String vid, String mediaId) {
            String spm_url = "a2h2k.8296273.3030040.7426";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengattentionl_Video_commentClick", spm_url, vid, null, mediaId, null);
        }

        /**
         * 在直播列表点击直播卡片
         *
         * @param mediaId
         */
        public static void laifengattentionliveitemClick(String mediaId) {
            String spm_url = "a2h2k.8296273.2928215.laifengattentionliveitemClick";
            // Live, memory and replay item clicks pass only mediaId, with the vid and scm slots
            // left null.
            UTAgent.utControlClick(PAGE_NAME, "laifengattentionliveitemClick", spm_url, null, null, mediaId, null);
        }

        /**
         * 在回忆列表点击回忆封面
         *
         * @param mediaId
         */
        public static void attentionImageheadClick(String mediaId) {
            String spm_url = "a2h2k.8296273.3013204.headClick";
            UTAgent.utControlClick(PAGE_NAME, "attentionImageheadClick", spm_url, null, null, mediaId, null);
        }

        /**
         * 在回忆列表点击评论按钮
         *
         * @param mediaId
         */
        public static void attentionImagereviewbuttonClick(String mediaId) {
            String spm_url = "a2h2k.8296273.3013204.reviewbuttonClick";
            UTAgent.utControlClick(PAGE_NAME, "attentionImagereviewbuttonClick", spm_url, null, null, mediaId, null);
        }

        /**
         * 在回忆列表点击点赞按钮
         *
         * @param mediaId
         */
        public static void attentionImagebuttonClick(String mediaId) {
            String spm_url = "a2h2k.8296273.3013204.7487";
            UTAgent.utControlClick(PAGE_NAME, "attentionImagebuttonClick", spm_url, null, null, mediaId, null);
        }

        /**
         * 在回放列表点击回放封面
         *
         * @param mediaId
         */
        public static void attentionreplayheadClick(String mediaId) {
            String spm_url = "a2h2k.8296273.3110447.headClick";
            UTAgent.utControlClick(PAGE_NAME, "attentionreplayheadClick", spm_url, null, null, mediaId, null);
        }

        /**
         * 在回放列表点击点赞按钮
         *
         * @param mediaId
         */
        public static void attentionreplayClick(String mediaId) {
            String spm_url = "a2h2k.8296273.3110447.7488";
            UTAgent.utControlClick(PAGE_NAME, "attentionreplayClick", spm_url, null, null, mediaId, null);
        }

        /**
         * 在回放列表点击评论按钮
         *
         * @param mediaId
         */
        public static void attentionreplayreviewbuttonClick(String mediaId) {
            String spm_url = "a2h2k.8296273.3110447.reviewbuttonClick";
            UTAgent.utControlClick(PAGE_NAME, "attentionreplayreviewbuttonClick", spm_url, null, null, mediaId, null);
        }
    }

    /**
     * 视频详情页
     */
    public static class VIDEO {
        private static final String PAGE_NAME = "page_laifengvideo";

        public static void pv_onResume(Activity activity) {
            // VIDEO passes false as the last pvEvent flag, like LIVE_HOUSE and PERSONAL.
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8303066", true, false);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8303066", false, false);
        }

        public static void page_laifengvideo_likeClick(String vid, String mediaId, String scm) {
            String spm_url = "a2h2o.8303066.2961616.7419";
            // Unlike the list clicks in MY, PERSONAL and ATTENTION, the detail page forwards the
            // caller's scm instead of null.
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_likeClick", spm_url, vid, null, mediaId, scm);
        }

        public static void page_laifengvideo_sponsorClick(String vid, String mediaId, String scm) {
            String spm_url = "a2h2o.8303066.2961616.7422";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_sponsorClick", spm_url, vid, null, mediaId, scm);
        }

        public static void page_laifengvideo_shareClick(String vid, String mediaId, String scm) {
            String spm_url = "a2h2o.8303066.2961616.7421";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_shareClick", spm_url, vid, null, mediaId, scm);
        }

        public static void page_laifengvideo_commentClick(String vid, String mediaId, String scm) {
            String spm_url = "a2h2o.8303066.2961616.7420";
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_commentClick", spm_url, vid, null, mediaId, scm);
        }
    }

    /**
     * 录制页
     */
    public static class RECORD {
        /**
         * RECORD has no page-view methods; its only event is reported under this page name.
         */
        private static final String PAGE_NAME = "page_laifengrecord";

        /**
         * 我的--点击录制按钮
         */
        public static void page_laifengmy_recordclick() {
            String spm_url = "a2h2o.8430969.3426031.7692";
            // Sends control "page_laifengrecord_click" with its own spm, a different event from
            // MY.page_laifengmy_recordclick even though the method names match.
            UTAgent.utControlClick(PAGE_NAME, "page_laifengrecord_click", spm_url);
        }

    }

    /**
     * 音乐选择页
     */
    public static class MUSIC_BY {
        private static final String PAGE_NAME = "page_laifengbymusic_by";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8496115", true, true);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8496115", false, true);
        }

        /**
         * 点击音乐描述封面
         *
         * @param music_category_id
         */
        public static void page_laifengvideo_bymusicClick(String music_category_id) {
            // music_category_id is added only when non-empty, so the map can hold just the spm.
            String spm_url = "a2h2o.8496115.3657158.7744";
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", spm_url);
            if (!TextUtils.isEmpty(music_category_id)) {
                args.put("music_category_id", music_category_id);
            }
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_bymusicClick", args);
        }

    }

    /**
     * 音乐准备页
     */
    public static class MUSIC_READY {
        private static final String PAGE_NAME = "page_laifengvideo_ready";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8496361", true, false);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8496361", false, false);
        }

        /**
         * 准备页点击音乐
         *
         * @param music_id
         */
        public static void page_laifengvideo_readymusicClick(String music_id) {
            // Same conditional pattern, keyed by music_id.
            String spm_url = "a2h2o.8496361.3657950.7747";
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", spm_url);
            if (!TextUtils.isEmpty(music_id)) {
                args.put("music_id", music_id);
            }
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_readymusicClick", args);
        }

    }

    /**
     * 音乐选择页
     */
    public static class MUSIC_CHOOSE {
        private static final String PAGE_NAME = "page_laifengmusic_choose";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8496292", true, true);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8496292", false, true);
        }

        /**
         * 选择音乐
         *
         * @param music_id
         */
        public static void page_laifengvideo_musicClick(String music_id) {
            // Same conditional pattern as the ready page, with its own page name and spm.
            String spm_url = "a2h2o.8496292.3657800.7745";
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", spm_url);
            if (!TextUtils.isEmpty(music_id)) {
                args.put("music_id", music_id);
            }
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_musicClick", args);
        }
    }

    /**
     * 视频发布页
     */
    public static class VIDEO_RELEASE {
        private static final String PAGE_NAME = "page_laifengvideo_release";

        public static void pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8329688", true, false);
        }

        public static void pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE_NAME, "a2h2o.8329688", false, false);
        }

        /**
         * 发布页点击音乐
         *
         * @param music_id
         * @param vid
         * @param bid
         * @param longitude
         * @param latitude
         */
        public static void page_laifengvideo_musicreleaseClick(String music_id, String vid, String bid,
                                                               String longitude, String latitude) {
            // Each of the five optional values is added only when non-empty. For example, music_id
            // "m1", a null vid and empty bid, longitude and latitude give a map holding only spm
            // and music_id.
            String spm_url = "a2h2o.8329688.3657825.7746";
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", spm_url);
            if (!TextUtils.isEmpty(music_id)) {
                args.put("music_id", music_id);
            }
            if (!TextUtils.isEmpty(vid)) {
                args.put("vid", vid);
            }
            if (!TextUtils.isEmpty(bid)) {
                args.put("bid", bid);
            }
            if (!TextUtils.isEmpty(longitude)) {
                args.put("longitude", longitude);
            }
            if (!TextUtils.isEmpty(latitude)) {
                args.put("latitude", latitude);
            }
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_musicreleaseClick", args);
        }

        /**
         * 点击发布的时候，把发布时间、视频时长、vid和位置记录到这个点击事件
         *
         * @param vid
         * @param duration
         * @param longitude
         * @param latitude
         */
        public static void page_laifengvideo_releaseClick(String vid, String duration,
                                                          String longitude, String latitude) {
            String spm_url = "a2h2o.8329688.3072239.7450";
            HashMap<String, String> args = new HashMap<>();
            // Stores the spm under "spm_url" rather than the "spm" key the other map-based clicks
            // use. None of these values is checked, so nulls are stored as given.
            args.put("spm_url", spm_url);
            args.put("vid", vid);
            // Milliseconds, unlike the whole-second timestamps PLAYER sends.
            args.put("cur_timestamp", String.valueOf(System.currentTimeMillis()));//点击发布的时间
            args.put("longitude", longitude);
            args.put("latitude", latitude);
            args.put("duration", duration);
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_releaseClick", args);
        }

        /**
         * 处理视频上传回调
         *
         * @param vid
         * @param errorCode
         * @param httpCode
         * @param errorMessage
         */
        public static void page_laifengvideo_release_upload_fail(String vid, String errorCode, String httpCode, String errorMessage) {
            // Reuses the spm of page_laifengvideo_releaseClick, so the control name is what
            // separates an upload failure from a release click.
            String spm_url = "a2h2o.8329688.3072239.7450";
            HashMap<String, String> args = new HashMap<>();
            args.put("spm_url", spm_url);
            args.put("vid", vid);
            args.put("error_code", errorCode);
            // The httpCode argument is stored under the key "fail_url".
            args.put("fail_url", httpCode);
            args.put("err_msg", errorMessage);
            args.put("cur_timestamp", String.valueOf(System.currentTimeMillis()));
            UTAgent.utControlClick(PAGE_NAME, "page_laifengvideo_release_upload_fail", args);
        }
    }
}
