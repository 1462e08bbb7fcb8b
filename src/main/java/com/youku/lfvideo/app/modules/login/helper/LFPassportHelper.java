package com.youku.lfvideo.app.modules.login.helper;

import android.app.Activity;
import android.content.Intent;

import com.youku.laifeng.baselib.event.user.UserExchangeTokenEvent;
import com.youku.laifeng.baselib.event.user.UserLogoutEvent;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpClientSpec;
import com.youku.lfvideo.app.modules.login.manager.LFAccountManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.activity.UserLoginActivity;

import de.greenrobot.event.EventBus;

/**
 * The app's side of the passport sign-in SDK: opens its sign-in screen, takes its result and its
 * tickets (stoken, yktk), and hands them to the HTTP clients. A sign-in that succeeds is told to
 * LFAccountManager's listeners. The passport signs in by mobile number and SMS code; the QQ,
 * WeChat and Weibo entries go through the same screen and are told apart by the login type.
 */
public class LFPassportHelper {

    public static final int LOGIN_TYPE_PASSPORT = 0;
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WEIBO = 2;
    public static final int LOGIN_TYPE_WEIXIN = 3;

    private static final int REQUEST_LOGIN = 0x3a01;

    private static int sCurrentLoginType = LOGIN_TYPE_PASSPORT;
    private static int sRequestCode = REQUEST_LOGIN;

    public static void gotoLogin(Activity activity) {
        startLogin(activity, LOGIN_TYPE_PASSPORT, REQUEST_LOGIN, null);
    }

    /** A new mobile number is registered by signing in with it. */
    public static void gotoRegister(Activity activity) {
        gotoLogin(activity);
    }

    public static void gotoRegisterForResult(Activity activity, String roomId, int requestCode) {
        startLogin(activity, LOGIN_TYPE_PASSPORT, requestCode, roomId);
    }

    public static void gotoQQLogin(Activity activity) {
        startLogin(activity, LOGIN_TYPE_QQ, REQUEST_LOGIN, null);
    }

    public static void gotoWeChatLogin(Activity activity) {
        startLogin(activity, LOGIN_TYPE_WEIXIN, REQUEST_LOGIN, null);
    }

    public static void gotoWeiboLogin(Activity activity) {
        startLogin(activity, LOGIN_TYPE_WEIBO, REQUEST_LOGIN, null);
    }

    private static void startLogin(Activity activity, int loginType, int requestCode, String roomId) {
        sCurrentLoginType = loginType;
        sRequestCode = requestCode;
        Intent intent = new Intent(activity, UserLoginActivity.class);
        intent.putExtra("intent.room.id", roomId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Called from onActivityResult: a sign-in screen that ended with RESULT_OK has signed in. */
    public static void handleLoginResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == sRequestCode && resultCode == Activity.RESULT_OK) {
            LFAccountManager.getInstance().notifyLogin();
        }
    }

    public static int getCurrentLoginType() {
        return sCurrentLoginType;
    }

    public static String getSToken() {
        return PassportManager.getInstance().getSToken();
    }

    public static String getYktk() {
        return PassportManager.getInstance().getYktk();
    }

    /** Hands the session to both HTTP clients, which send it as cookies. */
    public static void updateHttpStoken(String sToken, String yktk, String token, String secretKey, int loginType) {
        LFHttpClient.getInstance().setTokenAndKey(token, secretKey, yktk, loginType);
        LFHttpClientSpec.getInstance().setTokenAndKey(token, secretKey, yktk, loginType);
        LFHttpClient.getInstance().setSTokenAndYktk(sToken, yktk, loginType);
        LFHttpClientSpec.getInstance().setSTokenAndYktk(sToken, yktk, loginType);
    }

    /**
     * The server doesn't know the session: signs out of the passport, drops the session of the
     * HTTP clients and tells the listeners; with post, also tells the app (UserLogoutEvent).
     */
    public static void fetchUserLogoutEvent(boolean post) {
        PassportManager.getInstance().logout();
        updateHttpStoken("", "", "", "", -1);
        LFAccountManager.getInstance().notifyLogout();
        if (post) {
            EventBus.getDefault().post(new UserLogoutEvent());
        }
    }

    /**
     * Exchanges a token of the login before the passport for passport tickets. The passport here
     * offers no exchange, so the answer is a failure and the user signs in again.
     */
    public static void replaceOldToken(String oldToken) {
        EventBus.getDefault().post(new UserExchangeTokenEvent(false));
    }
}
