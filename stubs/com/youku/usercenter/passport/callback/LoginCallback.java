// Stand-in for the passport sign-in SDK (sign-in callback): not the real SDK.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.LoginResult;

public interface LoginCallback extends CaptchaCallback {
    void onRiskIntercept(LoginResult result);

    void onVerifyRequired(LoginResult result);
}
