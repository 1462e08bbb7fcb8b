/*
 * Shows login, register and close buttons. Login opens the passport screen, and its result returns
 * through onActivityResult to LFPassportHelper, which notifies LFAccountManager's listeners, this
 * activity among them. onLogin then hands the passport tickets to the HTTP clients and fetches the
 * user data. onUserData stores the user, registers push, broadcasts and posts the login, starts
 * RongCloud, calls the static listener once and finishes. The listener registered in onCreate is
 * removed in onDestroy.
 */
package com.youku.lfvideo.app.modules.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.lfvideo.app.application.GarbetoVideoApp;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;
import com.youku.lfvideo.app.modules.login.manager.LFAccountManager;
import com.youku.lfvideo.core.R;
import com.youku.pushsdk.control.PushManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Sign-in panel opened over the screen (a room, a dialog) whose action needs a logged-in user.
 * It signs in through the same passport flow as LoginActivity; once the user data has come, it
 * posts the login and closes, so the user is back where the panel was opened.
 */
public class LoginActivity_v2 extends Activity implements LFAccountManager.IAccountListener, View.OnClickListener {

    public interface LoginListener {
        void onLogin();
    }

    /**
     * Static, so it outlives the activity instance. Each needLogin call overwrites it, and it is
     * cleared after it fires once.
     */
    private static LoginListener sLoginListener;

    public static void launch(Context context) {
        needLogin(context, null, null);
    }

    public static void needLogin(Context context, Bundle bundle, LoginListener loginListener) {
        sLoginListener = loginListener;
        Intent intent = new Intent(context, LoginActivity_v2.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_login_v2);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.lf_login_close).setOnClickListener(this);
        // Registering here is what lets handleLoginResult reach this screen's onLogin.
        LFAccountManager.getInstance().registerListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            LFPassportHelper.gotoLogin(this);
        } else if (v.getId() == R.id.register) {
            // Passes the room id from the launching bundle on to registration. It is null when the
            // panel was opened through launch.
            RegisterActivity_v2.launch(this, getIntent().getStringExtra("intent.room.id"));
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on. The helper itself checks the request code it started with and
        // RESULT_OK.
        LFPassportHelper.handleLoginResult(requestCode, resultCode, data);
    }

    @Override
    public void onLogin() {
        String yktk = LFPassportHelper.getYktk();
        // The tickets are set before the user-data request so that the request carries the new
        // session. Token and secret key are sent empty.
        LFPassportHelper.updateHttpStoken(LFPassportHelper.getSToken(), yktk, "", "",
                LFPassportHelper.getCurrentLoginType());
        WaitingProgressDialog.show(this, "获取用户信息中", true, true);
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
                        WaitingProgressDialog.close();
                        // Only a SUCCESS response code goes on. Otherwise, or on an exception, the
                        // dialog closes and the panel stays open.
                        if ("SUCCESS".equals(result.responseCode)) {
                            onUserData(result.responseData);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        WaitingProgressDialog.close();
                    }
                });
    }

    private void onUserData(String data) {
        JSONObject user;
        try {
            user = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // If the server says the user is not logged in, it does not know the session. The passport
        // and HTTP sessions are then dropped and a logout event is posted.
        if (!user.optBoolean("logined")) {
            LFPassportHelper.fetchUserLogoutEvent(true);
            return;
        }
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mYKTK = LFPassportHelper.getYktk();
        info.mUserType = 2;
        // The login type stored is the one recorded by the latest startLogin call.
        info.mThirdLogintype = LFPassportHelper.getCurrentLoginType();
        info.mUserName = user.optString("nickName");
        info.mUserID = user.optLong("id");
        LoginDBInfo.getInstance(this).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo(data);
        registerPush();
        BroadCastConst.sendLoginSuccessBroadCast(getApplicationContext(), true);
        EventBus.getDefault().post(new LoginEvent.Login_Change_Event(user.optString("id")));
        RongCloudProxy.getProxy().initRongCloud(GarbetoVideoApp.getInstance().getApplicationContext(),
                user.optString("id"));
        // Nulled after firing, so a later login does not call the same listener again.
        if (sLoginListener != null) {
            sLoginListener.onLogin();
            sLoginListener = null;
        }
        finish();
    }

    private void registerPush() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            // Sends the push token and the app's versionCode with fixed zero coordinates. Any
            // exception, such as a missing package, is printed and skipped.
            builder.add("deviceId", PushManager.getToken(getApplicationContext()))
                    .add("v", info.versionCode)
                    .add("latitude", "0")
                    .add("longitude", "0");
            LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().ANDROID_PUSH_POST, builder.build(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the account manager from calling back into a destroyed activity.
        // Closing the dialog also covers a request that is still pending.
        LFAccountManager.getInstance().unregisterListener(this);
        WaitingProgressDialog.close();
    }
}
