// Stand-in for the passport sign-in SDK (a sign-in request): not the real SDK.
package com.youku.usercenter.passport.data;

public class LoginData {
    public static final String LOGIN_SMS = "sms";

    public String mLoginType;
    public String mPassport;
    public String mMobileCode;
    public String mRegion;
    public String mSlideCaptchaSessionId;
    public String mUMID;
    public String mWua;
}
