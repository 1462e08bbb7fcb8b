/*
 * Carries the result of the slider verification UI back to SmsLoginFragment for one login attempt,
 * keeping the passport and code to retry with. Result 1 repeats the SMS login with the returned
 * "sessionID". Result 0 logs the verifier's error code, posts message 2 to the fragment's handler
 * and closes the verify UI. Other result codes are ignored, and a back press calls
 * loginButton.b().
 */
package com.youku.usercenter.passport.fragment;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.youku.usercenter.passport.util.Logger;

import java.util.Map;

class VerifyCallback implements IActivityCallback {

    final SmsLoginFragment fragment;

    final String passport;

    final String mobileCode;

    VerifyCallback(SmsLoginFragment fragment, String passport, String mobileCode) {
        this.fragment = fragment;
        this.passport = passport;
        this.mobileCode = mobileCode;
    }

    @Override
    public void onNotifyBackPressed() {
        fragment.loginButton.b();
    }

    @Override
    public void onResult(int errorCode, Map<String, String> retData) {
        switch (errorCode) {
            case 1: // success
                // retData is read without a null check; its "sessionID" becomes the slider session
                // for the new LoginTask.
                fragment.loginWithSmsCode(passport, mobileCode, retData.get("sessionID"));
                break;
            case 0: // failure
                Logger.debug("Verify errorCode = " + retData.get("errorCode"));
                // Message 2 makes handleMessage call only loginButton.b(), so the user can try
                // again.
                fragment.handler.obtainMessage(2).sendToTarget();
                VerifyActivity.finishVerifyUI();
                break;
            default:
                break;
        }
    }
}
