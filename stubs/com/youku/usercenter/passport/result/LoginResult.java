// Stand-in for the passport sign-in SDK (a sign-in result): not the real SDK.
package com.youku.usercenter.passport.result;

public class LoginResult extends CaptchaResult {
    public int mRiskErrorCode;
    public String mRiskUserInterceptorUrl;
    public String mMobile;
    public String mRegion;
    public String mMaskMobile;
    public String mYtid;
}
