package com.youku.lfvideo.app.application;

import android.content.Intent;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A second start finds the login and the passport's tickets that the first one kept: it goes
 * straight home with the whole session, stoken included, in the HTTP client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondStartTest.AfterFirstStart.class)
public class SecondStartTest {

    /** The app's data as the first start left it: 20002 signed in by the passport and stored. */
    public static class AfterFirstStart extends GarbetoVideoApp {
        @Override
        public void onCreate() {
            PassportManager.getInstance().init(this);
            LoginData data = new LoginData();
            data.mPassport = "20002";
            data.mMobileCode = "123456";
            PassportManager.getInstance().login(new Ignored(), data);
            LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
            info.mYKTK = PassportManager.getInstance().getYktk();
            info.mUserID = 20002;
            info.mUserType = 2;
            LoginDBInfo.getInstance(this).addUserInfoToDB(info);
            // A new process: the HTTP client holds no session yet.
            LFHttpClient.getInstance().setSTokenAndYktk("", "", -1);
            super.onCreate();
        }
    }

    @Test
    public void secondStartGoesStraightHomeSignedIn() {
        Intent next = LobbyTests.launcherIntent();
        assertEquals(HomeActivityV3.class.getName(), next.getComponent().getClassName());
        assertEquals("st-20002", LFHttpClient.getInstance().getSToken());
        assertEquals("yktk=yk-20002; stoken=st-20002", LFHttpClient.getInstance().getBaseCookie());
    }

    private static class Ignored implements LoginCallback {
        public void onSuccess(Result result) {
        }

        public void onFailure(Result result) {
        }

        public void onCaptchaRequired(CaptchaResult result) {
        }

        public void onSliderRequired(CaptchaResult result) {
        }

        public void onRiskIntercept(LoginResult result) {
        }

        public void onVerifyRequired(LoginResult result) {
        }
    }
}
