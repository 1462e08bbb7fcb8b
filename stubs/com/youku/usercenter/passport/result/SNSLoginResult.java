// Stand-in for the passport sign-in SDK (result of a third-party sign-in): not the real SDK.
package com.youku.usercenter.passport.result;

public class SNSLoginResult extends LoginResult {
    public String mTuserInfoKey;
}
