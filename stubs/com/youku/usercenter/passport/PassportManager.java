// Stand-in for the passport sign-in SDK (com.youku.usercenter.passport.PassportManager): not the real
// SDK. A sign-in service is not rebuilt: this one sends no SMS and checks no code. A request
// with an empty mobile number, or a sign-in with an empty number or code, is refused through
// onFailure; any other succeeds through onSuccess and signs the mobile in: its tickets (stoken,
// yktk) are made from the mobile number, so the same number is the same account on the
// replacement server. The tickets are kept across starts once init has been given a context.
// Callbacks run on the main thread.
package com.youku.usercenter.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.util.Logger;

public class PassportManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_EMPTY_MOBILE = 1;
    public static final int RESULT_EMPTY_CODE = 2;
    private static final PassportManager sInstance = new PassportManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PassportConfig mConfig = new PassportConfig();
    private volatile String mSToken = "";
    private volatile String mYktk = "";
    private SharedPreferences mStore;

    public static PassportManager getInstance() {
        return sInstance;
    }

    /** At the app's start: takes up the tickets kept from the last start. */
    public void init(Context context) {
        mStore = context.getSharedPreferences("passport_stand_in", Context.MODE_PRIVATE);
        mSToken = mStore.getString("stoken", "");
        mYktk = mStore.getString("yktk", "");
    }

    public PassportConfig getConfig() {
        return mConfig;
    }

    public void sendSMS(final CaptchaCallback callback, SMSData data) {
        final SMSResult result = new SMSResult();
        if (TextUtils.isEmpty(data.mMobile)) {
            result.setResult(RESULT_EMPTY_MOBILE, "请输入手机号");
        } else {
            result.setResult(RESULT_SUCCESS, "验证码已发送");
        }
        answer(callback, result);
    }

    public void login(LoginCallback callback, LoginData data) {
        LoginResult result = new LoginResult();
        if (TextUtils.isEmpty(data.mPassport)) {
            result.setResult(RESULT_EMPTY_MOBILE, "请输入手机号");
        } else if (TextUtils.isEmpty(data.mMobileCode)) {
            result.setResult(RESULT_EMPTY_CODE, "请输入验证码");
        } else {
            result.mMobile = data.mPassport;
            result.mRegion = data.mRegion;
            result.setResult(RESULT_SUCCESS, "登录成功");
            mSToken = "st-" + data.mPassport;
            mYktk = "yk-" + data.mPassport;
            keep();
        }
        answer(callback, result);
    }

    /** The signed-in account's ticket, "" when signed out. */
    public String getSToken() {
        return mSToken;
    }

    public String getYktk() {
        return mYktk;
    }

    public void logout() {
        mSToken = "";
        mYktk = "";
        keep();
    }

    private void keep() {
        if (mStore != null) {
            mStore.edit().putString("stoken", mSToken).putString("yktk", mYktk).apply();
        }
    }

    public void handleMMAuth(String code) {
        Logger.debug("WeChat auth code received");
    }

    public void handleMMAuthFail() {
        Logger.debug("WeChat auth failed");
    }

    private void answer(final CaptchaCallback callback, final Result result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result.getResultCode() == RESULT_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }
}
