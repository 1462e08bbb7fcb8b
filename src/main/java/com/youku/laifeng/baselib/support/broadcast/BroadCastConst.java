/*
 * Action names and extra keys for in-app broadcasts, plus sender helpers for most of those
 * actions. Each helper builds an Intent, sets the action, adds extras where that action has them,
 * and sends it through LocalBroadcastManager. Receivers must register for the same action strings
 * and read extras with the matching types. A null Context makes any helper return without sending.
 */
package com.youku.laifeng.baselib.support.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadCastConst {

    /**
     * 直播间关注状态变更
     */
    public static String BROADCAST_ATTATION = "youku.garbeto.broadcast.attation";
    /**
     * Extra keys for BROADCAST_ATTATION: the room id goes in as a long and the follow state as a
     * boolean, so receivers must use getLongExtra and getBooleanExtra.
     */
    public static String BROADCAST_ATTATION_ROOMID = "roomid";
    public static String BROADCAST_ATTATION_ROOMATTENTIONED = "isattention";

    /**
     * 关注页面主页的修改现在关注的直播间是否在播
     */
    public static String BROADCAST_ATTATIONPAGE = "youku.garbeto.broadcast.attationpage";
    /**
     * Used as its own action by sendAttentionPageALivingBroadCast, not as an extra key; neither
     * attention-page broadcast carries extras.
     */
    public static String BROADCAST_ATTATIONPAGE_HASLIVING = "youku.garbeto.broadcast.attationpageliving";

    /**
     * 登录成功
     */
    public static String BROADCAST_LOGIN_SUCCESS = "youku.garbeto.broadcast.loginsuccess";
    /**
     * Boolean extra key on the login-success broadcast.
     */
    public static String BROADCAST_LOGIN_SUCCESS_LOGINED = "islogined";

    /**
     * 新版本升级
     */
    public static String BROADCAST_VERSION_UPGRAD = "youku.garbeto.broadcast.versionupgrade";

    /**
     * 送礼物
     */
    public static String BROADCAST_SEND_PRESENT = "youku.garbeto.broadcast.sendpresent";

    /**
     * 微信回调
     */
    public static String BROADCAST_WXRESULT = "youku.garbeto.broadcast.wxresult";
    /**
     * Int extra key holding the result code passed to sendWXResBroadCast.
     */
    public static String BROADCAST_WXRESULT_WXRES = "wxres";

    /**
     * 从观看记录跳转推荐
     */
    public static String BROADCAST_GOTO_RECOMMEND_FROM_WATCH_RECORD = "youku.garbeto.broadcast.gotorecommend";

    /**
     * 登录失效
     */
    public static String BROADCAST_LOGIC_TOKENVALID = "youku.garbeto.broadcast.tokenvalid";

    /**
     * 需要登录
     */
    public static String BROADCAST_LOGIC_LOGININNEED = "youku.garbeto.broadcast.logininneed";

    /**
     * 切换RestAPI地址
     */
    public static String BROADCAST_CHANGE_RESTAPI_TEST_BASE_URL = "youku.garbeto.broadcast.change.restapi";

    /**
     * 闹钟通知
     */
    public static String BROADCAST_NOTIFY_ALARM_MANAGER = "youku.garbeto.broadcast.NotifyAlarmReceiver";

    /**
     * Example: roomid 42 and isatt true reach the receiver as extras roomid=42L and
     * isattention=true under action BROADCAST_ATTATION.
     */
    public static void sendRoomAttentionBroadCast(Context context, long roomid, boolean isatt) {
        // A null context skips sending without error, the same guard used by every helper here.
        if (context != null) {
            Intent intent = new Intent();

            intent.putExtra(BROADCAST_ATTATION_ROOMID, roomid);
            intent.putExtra(BROADCAST_ATTATION_ROOMATTENTIONED, isatt);
            intent.setAction(BROADCAST_ATTATION);
            // LocalBroadcastManager delivers only to receivers registered with the same manager in
            // this process, not to manifest or system-wide receivers.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendAttentionPageBroadCast(Context context) {
        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_ATTATIONPAGE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Signals by action alone; the Intent has no extras.
     */
    public static void sendAttentionPageALivingBroadCast(Context context) {

        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_ATTATIONPAGE_HASLIVING);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * islogined is attached even when false, so one receiver can handle both outcomes.
     */
    public static void sendLoginSuccessBroadCast(Context context, boolean islogined) {

        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_LOGIN_SUCCESS);
            intent.putExtra(BROADCAST_LOGIN_SUCCESS_LOGINED, islogined);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendVersionUpgradeBroadCast(Context context) {

        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_VERSION_UPGRAD);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendSendPresentBroadCast(Context context) {

        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_SEND_PRESENT);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * wxres is stored as an int, so receivers need getIntExtra with a default for the missing
     * case.
     */
    public static void sendWXResBroadCast(Context context, int wxres) {

        if (context != null) {

            Intent intent = new Intent();

            intent.putExtra(BROADCAST_WXRESULT_WXRES, wxres);
            intent.setAction(BROADCAST_WXRESULT);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendGotoRecommendBroadCast(Context context) {

        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_GOTO_RECOMMEND_FROM_WATCH_RECORD);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Action-only broadcast; the Intent holds no token or reason.
     */
    public static void sendTokenValidBroadCast(Context context) {

        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_LOGIC_TOKENVALID);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendLoginInneedBroadCast(Context context) {

        if (context != null) {

            Intent intent = new Intent();

            intent.setAction(BROADCAST_LOGIC_LOGININNEED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Action-only broadcast; the Intent carries no URL.
     */
    public static void sendChangeRestAPIBroadCast(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_CHANGE_RESTAPI_TEST_BASE_URL);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
