/*
 * Builds an SMS-login request and hands it to PassportManager.login with a SmsLoginCallback that
 * holds this task. The request combines the passport, the typed code and an optional slider
 * session with the fragment's region and device identifiers. The callback reads this task's
 * fragment, passport and mobileCode when it needs to reach the screen or retry. doInBackground
 * always returns null; every outcome arrives through the callback instead.
 */
package com.youku.usercenter.passport.fragment;

import android.content.Context;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.task.PassportAsyncTask;
import com.youku.usercenter.passport.util.MiscUtil;

class LoginTask extends PassportAsyncTask {

    final SmsLoginFragment fragment;

    final String passport;

    final String mobileCode;

    final String sliderSessionId;

    LoginTask(SmsLoginFragment fragment, Context context, String passport, String mobileCode, String sliderSessionId) {
        super(context);
        this.fragment = fragment;
        this.passport = passport;
        this.mobileCode = mobileCode;
        this.sliderSessionId = sliderSessionId;
    }

    @Override
    protected String doInBackground(String... params) {
        // Set before the request so the success path records this type and later fragments receive
        // it as "login_type".
        fragment.loginType = LoginData.LOGIN_SMS;
        LoginData loginData = new LoginData();
        loginData.mLoginType = LoginData.LOGIN_SMS;
        loginData.mPassport = passport;
        loginData.mMobileCode = mobileCode;
        loginData.mRegion = fragment.region;
        // Null on the first attempt from the login button; VerifyCallback supplies the slider
        // "sessionID" when login is retried after verification.
        loginData.mSlideCaptchaSessionId = sliderSessionId;
        loginData.mUMID = MiscUtil.getUmid(fragment.getActivity());
        loginData.mWua = MiscUtil.getWua(fragment.getActivity());
        // Passing this task lets the callback reach the fragment and reuse passport and mobileCode
        // for a slider retry.
        PassportManager.getInstance().login(new SmsLoginCallback(this), loginData);
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Go Login! Type = " + loginData.mLoginType);
        return null;
    }
}
