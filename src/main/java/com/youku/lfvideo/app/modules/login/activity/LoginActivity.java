/*
 * Shows the login screen and turns a finished third-party or account login into a stored session.
 * The login buttons hand off to LFPassportHelper. When LFAccountManager reports a login through
 * onLogin, or a third-party login reply arrives, the token data goes into mLoginedUserInfo and a
 * user-data request follows. Every HTTP reply comes back through mRequestListener, which tags it
 * by URL and posts it to mHandler, so all JSON parsing runs on the main thread. A successful
 * user-data reply saves the user, registers for push, broadcasts the login, opens the home screen
 * and finishes. A version check is also scheduled three seconds after creation.
 */
package com.youku.lfvideo.app.modules.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.ChannelUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.ImageUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.laifeng.module.room.livehouse.events.KickoutEvents;
import com.youku.lfvideo.app.application.GarbetoVideoApp;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.components.utils.UMShareUtils;
import com.youku.lfvideo.app.modules.debug.activity.DebugRestApiSelectActivity;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.login.events.ThirdLoginEvents;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;
import com.youku.lfvideo.app.modules.login.manager.LFAccountManager;
import com.youku.lfvideo.app.modules.login.thirdlogin.QQLogin;
import com.youku.lfvideo.app.modules.user.event.UserLoginEvent;
import com.youku.lfvideo.app.modules.user.model.UserInfoData;
import com.youku.lfvideo.core.R;
import com.youku.pushsdk.control.PushManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements LFAccountManager.IAccountListener, View.OnClickListener {
    /**
     * Message codes for mHandler. mRequestListener picks one by matching the response URL; a reply
     * that matches no URL keeps code 0, which falls to the default branch and is ignored.
     */
    private final int RESTAPI_CALLB_THIRDLOGIN_QQ = 1;
    private final int RESTAPI_CALLB_THIRDLOGIN_SINAWEIBO = 2;
    private final int RESTAPI_CALLB_THIRDLOGIN_WEIXIN = 3;
    private static final int MSG_GET_USER_INFO_SUCCESS = 4;
    private final int RESTAPI_CALLB_CHECKUPDATE = 5;
    private final int PASSPORT_LOGIN = 6;
    /**
     * Entry for the debug API editor; onCreate makes it visible only in debug builds.
     */
    LinearLayout editlayout;
    QQLogin qqlogin;
    /**
     * Login type reported by LFPassportHelper in onLogin; it is copied into mLoginedUserInfo along
     * with each token.
     */
    public int mThirdLogintype = 0;
    /**
     * Click debounce: a click within 500 ms of the last accepted one is dropped. mLastTime is
     * static, so the window carries across instances of this screen.
     */
    private static final long SLEEP_TIME = 500;
    private static long mLastTime = 0;
    /**
     * Filled in two steps: first the token fields from a login reply or from onLogin, then the
     * name and ID from the user-data reply, before it is written to LoginDBInfo.
     */
    private LoginDBInfo.UserInfo mLoginedUserInfo = new LoginDBInfo.UserInfo();
    private String LOG_TAG = "safe--";
    private Bitmap bm;
    /**
     * Read from the launch extra; when true, the back key no longer closes this screen.
     */
    private boolean flag;

    /**
     * Starts the screen without extra intent flags, so flag stays false and back closes it; a
     * non-Activity context would need the NEW_TASK variant below.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Releases the red packet helper first. NEW_TASK lets any context start the screen, and
     * CLEAR_TOP brings an existing instance forward and clears the activities above it.
     */
    public static void launch(final Context context, boolean flag) {
        releaseHelper();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra("intent.loginactivity.flag", flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static void releaseHelper() {
        if (LuckeyMoneyPacketHelperV2.getInstance() != null) {
            LuckeyMoneyPacketHelperV2.getInstance().release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_login);
        // Registration makes onEventMainThread(UserLoginEvent) receive events until onDestroy
        // unregisters. A KickoutEvents is posted on every creation.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new KickoutEvents());

        this.flag = getIntent().getBooleanExtra("intent.loginactivity.flag", false);

        editlayout = (LinearLayout) this.findViewById(R.id.editapi);
        findViewById(R.id.login_path_qq).setOnClickListener(this);
        findViewById(R.id.login_path_weibo).setOnClickListener(this);
        findViewById(R.id.login_path_weixin).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);

        if (DebugHelp.isDebugBuild()) {
            editlayout.setVisibility(View.VISIBLE);
        }
        // A failure while setting up the background or the agreement link is only logged; the
        // account listener and the update check below are still set up.
        try {
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // Decoded with sampling against the screen size to limit memory use; recycled in
            // onDestroy.
            bm = ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.lf_bg_login, width, height);
            ImageView iv = (ImageView) findViewById(R.id.backgroud_imageview);
            iv.setImageBitmap(bm);

            TextView mTextViewService = (TextView) findViewById(R.id.service);
            mTextViewService.setText(Html.fromHtml("<u>来疯服务和隐私协议</u>"));//下划线的实现

            // Tapping the agreement text posts an in-app protocol event that routes to the webview
            // with the agreement page as its url parameter.
            mTextViewService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("url", "http://www.site.example/user/agreement/m");
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(LoginActivity.this, "lf://webview",
                            params));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lets onLogin receive logins from the account manager; paired with unregisterListener in
        // onDestroy.
        LFAccountManager.getInstance().registerListener(this);

        // Runs forceupdate after 3 s. onDestroy clears pending callbacks, so a screen closed
        // sooner than that skips the check.
        mHandler.postDelayed(forceupdate, 3000);
    }

    private Runnable forceupdate = new Runnable() {
        @Override
        public void run() {
            // Utils.isVersionUpgrade guards against repeats: initForceUpdate sets it before
            // sending, so this screen does not retry even if the request fails.
            if (!Utils.isVersionUpgrade)
            {
                MyLog.d("LoginActivity","postDelayed sendVersionUpgradeBroadCast");
                initForceUpdate();
            }

        }
    };


    /**
     * Sends the app's channel and versionCode to CHECK_UPDATE_GET; the reply returns through
     * mRequestListener as RESTAPI_CALLB_CHECKUPDATE. Any failure, such as a missing package entry,
     * is only logged.
     */
    void initForceUpdate()
    {
        try {
            Utils.isVersionUpgrade = true;
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int versioncode = packInfo.versionCode;
            String channel = ChannelUtil.getChannel(this);
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("channel", channel).add("version", String.valueOf(versioncode));
            LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().CHECK_UPDATE_GET, builder.build(), mRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and menu key-downs are consumed by returning true. Back finishes the screen only
        // when flag is false; with flag true, pressing back does nothing. All other keys, and the
        // key-ups of back and menu, take normal dispatch.
        int keyCode = event.getKeyCode();
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!flag) {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareUtils.release();

        EventBus.getDefault().unregister(this);
        LFAccountManager.getInstance().unregisterListener(this);
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
        // A null token removes every message and Runnable pending on mHandler at this point,
        // including forceupdate and any reply not yet handled.
        mHandler.removeCallbacksAndMessages(null);
    }

    void initUpdate() {
        // GarbetoVideoApp.mSingleSelectUpdate limits this to once per process. Updates are limited
        // to Wi-Fi.
        if (!GarbetoVideoApp.mSingleSelectUpdate) {
            UmengUpdateAgent.setDefault();
            UmengUpdateAgent.setChannel(ChannelUtil.getChannel(getApplicationContext()));
            UmengUpdateAgent.setUpdateOnlyWifi(true);
            UmengUpdateAgent.update(getApplicationContext());
            GarbetoVideoApp.mSingleSelectUpdate = true;
        }
    }

    private void assignNullForConfig() {
    }

    /**
     * Opens the debug REST API selector; its entry view is made visible only in debug builds.
     */
    public void onClickEditApi(View view) {
        DebugRestApiSelectActivity.launch(this);
    }

    /**
     * Sends the local broadcast "broadcast.person": type 1 with name and faceurl for a user JSON,
     * type 2 for null. If nickName or faceUrl is missing, getString throws and the exception is
     * logged, but the broadcast still goes out as type 1 with whatever extras were already set.
     */
    public void insert(JSONObject PersonJson) {
        Intent intent = new Intent("broadcast.person");
        UserInfoData user = new UserInfoData();
        if (PersonJson != null) {
            intent.putExtra("type", 1);
            try {
                intent.putExtra("name", PersonJson.getString("nickName"));
                intent.putExtra("faceurl", PersonJson.getString("faceUrl"));

                user.setNickname(PersonJson.getString("nickName"));
                user.setFaceurl(PersonJson.getString("faceUrl"));
                user.setIslogin(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            intent.putExtra("type", 2);
            user.setIslogin(false);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shared by every request on this screen. It routes each reply by URL onto mHandler, so
     * parsing and UI work happen on the main thread.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
            WaitingProgressDialog.close();
            assignNullForConfig();

            Message msg = new Message();
            // Example: a reply from LF_GET_USER_DATA_WITH_TAB becomes MSG_GET_USER_INFO_SUCCESS,
            // while a URL that matches none of these leaves what at 0.
            if (result.url.equals(RestAPI.getInstance().LOGIN_THIRD_QQ)) {
                WaitingProgressDialog.close();
                msg.what = RESTAPI_CALLB_THIRDLOGIN_QQ;
                qqlogin.unRegister();
            } else if (result.url.equals(RestAPI.getInstance().LOGIN_THIRD_SINAWEIBO)) {
                WaitingProgressDialog.close();
                msg.what = RESTAPI_CALLB_THIRDLOGIN_SINAWEIBO;
            } else if (result.url.equals(RestAPI.getInstance().LOGIN_THIRD_WX)) {
                WaitingProgressDialog.close();
                msg.what = RESTAPI_CALLB_THIRDLOGIN_WEIXIN;
            } else if (result.url.equals(RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB)) {
                WaitingProgressDialog.close();
                msg.what = MSG_GET_USER_INFO_SUCCESS;
            } else if (result.url.equals(RestAPI.getInstance().CHECK_UPDATE_GET)) {
                WaitingProgressDialog.close();
                msg.what = RESTAPI_CALLB_CHECKUPDATE;
            }
            // The raw body travels as msg.obj; every handled case casts it back to String.
            msg.obj = result.responseBody;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            assignNullForConfig();
            WaitingProgressDialog.close();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The passport helper sees the result first. The event then passes the same request and
        // result codes to subscribers of ThirdQQLoginResultEvent.
        LFPassportHelper.handleLoginResult(requestCode, resultCode, data);

        EventBus.getDefault().post(new
                ThirdLoginEvents.ThirdQQLoginResultEvent(requestCode, resultCode, data));
    }

    /**
     * EventBus calls this on the main thread for any UserLoginEvent, so the screen closes once a
     * login is announced elsewhere.
     */
    public void onEventMainThread(UserLoginEvent event) {
        finish();
    }

    /**
     * Created on the main thread with its default looper, so every case below runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First step of a third-party login. A SUCCESS code yields token, secretKey and an
                // optional yktk, stored with user type 2. The flow then registers push, broadcasts
                // success and requests the full user data, which returns as
                // MSG_GET_USER_INFO_SUCCESS.
                case RESTAPI_CALLB_THIRDLOGIN_QQ:
                case RESTAPI_CALLB_THIRDLOGIN_SINAWEIBO:
                case RESTAPI_CALLB_THIRDLOGIN_WEIXIN:
                    try {
                        JSONObject jsonRes = new JSONObject((String) (msg.obj));
                        JSONObject jsonResponseContent = (JSONObject) jsonRes.get("response");
                        if (jsonResponseContent != null) {
                            String resCode = jsonResponseContent.getString("code");
                            if (resCode.equals("SUCCESS")) {
                                JSONObject jsonData = (JSONObject) jsonResponseContent.get("data");
                                String token = jsonData.getString("token");
                                String secretKey = jsonData.getString("secretKey");
                                String yktk = jsonData.optString("yktk", "");
                                mLoginedUserInfo.mToken = token;
                                mLoginedUserInfo.mSecretKey = secretKey;
                                mLoginedUserInfo.mYKTK = yktk;
                                mLoginedUserInfo.mUserType = 2;
                                mLoginedUserInfo.mThirdLogintype = mThirdLogintype;

                                registerPush();  // 注册推送
                                BroadCastConst.sendLoginSuccessBroadCast(getApplicationContext(), true);

                                WaitingProgressDialog.show(LoginActivity.this, "获取用户信息中", true, true);
                                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                                builder.add("tag", "att");
                                LFHttpClient.getInstance().getAsync(LoginActivity.this, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, builder.build(), mRequestListener);
                            } else {
                                WaitingProgressDialog.close();
                            }
                        }
                    } catch (Exception e) {
                        ErrorContants.showerror(LoginActivity.this, "服务器数据异常");
                        e.printStackTrace();
                    }

                    break;
                // Second step of every login path: the user-data reply becomes a saved session.
                case MSG_GET_USER_INFO_SUCCESS:
                    String result = (String) msg.obj;
                    try {
                        JSONObject resultObject = new JSONObject(result);

                        JSONObject jsonResponseContent = (JSONObject) resultObject.get("response");
                        if (jsonResponseContent != null) {
                            String resCode = jsonResponseContent.getString("code");
                            if (resCode.equals("SUCCESS")) {
                                JSONObject jsonData = (JSONObject) jsonResponseContent.get("data");
                                if (jsonData != null) {
                                    // A logined flag that is false or absent counts as logged out:
                                    // a logout event is fired and the screen stays open.
                                    if (!jsonData.optBoolean("logined")) {
                                        LFPassportHelper.fetchUserLogoutEvent(true);
                                        return;
                                    }
                                    insert(jsonData);
                                    // UserInfo and the name and ID in mLoginedUserInfo are set
                                    // before the DB write, so the stored record holds them
                                    // together with the tokens from the first step.
                                    UserInfo.getInstance().setUserInfo(jsonData.toString());
                                    mLoginedUserInfo.mUserName = jsonData.optString("nickName");
                                    mLoginedUserInfo.mUserID = jsonData.optLong("id");
                                    LoginDBInfo.getInstance(LoginActivity.this).addUserInfoToDB(mLoginedUserInfo);

                                    registerPush();  // 注册推送

                                    UTAgent.updateUserAccount(mLoginedUserInfo.mUserName, String.valueOf(mLoginedUserInfo.mUserID));

                                    BroadCastConst.sendLoginSuccessBroadCast(getApplicationContext(), true);
                                    EventBus.getDefault().post(new LoginEvent.Login_Change_Event(jsonData
                                            .optString("id")));
                                    RongCloudProxy.getProxy().initRongCloud(GarbetoVideoApp.getInstance().getApplicationContext
                                            (), String.valueOf(mLoginedUserInfo.mUserID));
                                    // Home opens and this screen finishes only on full success;
                                    // any exception in this block is only logged and leaves the
                                    // user on the login screen.
                                    HomeActivityV3.launch(LoginActivity.this, -1, GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER);
                                    finish();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case RESTAPI_CALLB_CHECKUPDATE:
                    String personData = (String) (msg.obj);
                    MyLog.d("LoginActivity", personData);
                    try {
                        JSONObject jsonRes = new JSONObject((String) (msg.obj));
                        JSONObject jsonResponseContent = (JSONObject) jsonRes.get("response");
                        if (jsonResponseContent != null) {
                            String resCode = jsonResponseContent.getString("code");
                            if (resCode.equals("SUCCESS")) {
                                JSONObject jsonData = (JSONObject) jsonResponseContent.get("data");
                                jsonData.getInt("tactics");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Entered from onLogin. Copies yktk and the session token from LFPassportHelper
                // into mLoginedUserInfo and the HTTP layer, then requests user data with no
                // parameters; the reply continues in MSG_GET_USER_INFO_SUCCESS.
                case PASSPORT_LOGIN: {
                    final String token = "";
                    final String secretKey = "";

                    String yktk = LFPassportHelper.getYktk();
                    String sToken = LFPassportHelper.getSToken();

                    mLoginedUserInfo.mToken = token;
                    mLoginedUserInfo.mSecretKey = secretKey;
                    mLoginedUserInfo.mYKTK = yktk;
                    mLoginedUserInfo.mUserType = 2;
                    mLoginedUserInfo.mThirdLogintype = mThirdLogintype;

                    LFPassportHelper.updateHttpStoken(sToken, yktk, token, secretKey, mThirdLogintype);

                    WaitingProgressDialog.show(LoginActivity.this, "获取用户信息中", true, true);
                    LFHttpClient.getInstance().getAsync(LoginActivity.this, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, null, mRequestListener);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 注册推送
     */
    private void registerPush() {
        // Posts the device's push token and versionCode with fixed coordinates of 0. The null
        // listener means the outcome is ignored, and any failure is only logged. On the
        // third-party path this runs twice: after the token step and again after the user data.
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("deviceId", PushManager.getToken(getApplicationContext()))
                    .add("v", info.versionCode)
                    .add("latitude", "0")
                    .add("longitude", "0");

            LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().ANDROID_PUSH_POST,
                    builder.build(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        UTManager.LOGIN.pv_onPause(this);
        // Closing the dialog here and in onStop keeps it from outliving the visible screen.
        WaitingProgressDialog.close();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WaitingProgressDialog.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTManager.LOGIN.pv_onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onLogin() {
        // Called by LFAccountManager. Posting PASSPORT_LOGIN through mHandler runs that work on
        // the main thread whichever thread calls this.
        mThirdLogintype = LFPassportHelper.getCurrentLoginType();
        Message msg = new Message();
        msg.what = PASSPORT_LOGIN;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onClick(View v) {
        // The network check comes first and does not touch mLastTime, so a blocked click does not
        // start the debounce window.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.lf_net_error));
            return;
        }
        // Example: after a click accepted at 10 000 ms elapsed, a click at 10 300 ms returns here
        // and one at 10 600 ms goes through.
        if (SystemClock.elapsedRealtime() - mLastTime < SLEEP_TIME) {
            return;
        }
        if (v.getId() == R.id.login_path_qq) {
            LFStatistics.onEvent("login_register_click_qq");
            UTManager.LOGIN.page_laifenglogin_qq();
            LFPassportHelper.gotoQQLogin(this);
        } else if (v.getId() == R.id.login_path_weixin) {
            LFStatistics.onEvent("login_register_click_weixin");
            UTManager.LOGIN.page_laifenglogin_weixin();
            LFPassportHelper.gotoWeChatLogin(this);
        } else if (v.getId() == R.id.login_path_weibo) {
            LFStatistics.onEvent("login_register_click_weibo");
            UTManager.LOGIN.page_laifenglogin_weibo();
            LFPassportHelper.gotoWeiboLogin(this);
        } else if (v.getId() == R.id.login) {
            LFStatistics.onEvent("login_register_click_garbeto");
            UTManager.LOGIN.page_laifenglogin_login();
            LFPassportHelper.gotoLogin(this);
            // The account login and register screens open with the right-fade animation; the
            // third-party paths keep the default transition.
            overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
        } else if (v.getId() == R.id.register) {
            LFStatistics.onEvent("login_register_click_register");
            UTManager.LOGIN.page_laifenglogin_register();
            LFPassportHelper.gotoRegister(this);
            overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
        }
        // Updated after every click that passes both checks, even one on a view that matches none
        // of the ids.
        mLastTime = SystemClock.elapsedRealtime();
    }
}
