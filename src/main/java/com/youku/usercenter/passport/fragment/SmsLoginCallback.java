/*
 * Turns the result of an SMS login started by LoginTask into actions on SmsLoginFragment. A slider
 * demand reopens verification with the same passport and code. Captcha demands and failures are
 * shown as errors. Verify-required and risk-intercept results are posted to the fragment's handler
 * as messages 1 and 3, so navigation happens in handleMessage. Success records the login type,
 * sets RESULT_OK and finishes the activity, first opening a MiscActivity webview when risk code
 * 320 or 321 comes with an interceptor URL.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.LoginRecorder;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.util.ToastUtil;

class SmsLoginCallback implements LoginCallback {

    final LoginTask loginTask;

    SmsLoginCallback(LoginTask task) {
        loginTask = task;
    }

    public void retryWithSlider(LoginResult mResult) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onSliderRequired");
        // On a successful slide, VerifyCallback calls loginWithSmsCode again with the session ID,
        // which starts a fresh LoginTask.
        loginTask.fragment.showCaptchaVerify(loginTask.passport, loginTask.mobileCode);
    }

    /**
     * A captcha request is logged and shown as an error.
     */
    public void onCaptchaNeeded(LoginResult mResult) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onCaptchaRequired");
        loginTask.fragment.showError(mResult.getResultCode(), mResult.getResultMsg());
    }

    public void handleLoginSuccess(LoginResult loginResult) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login Success!");
        // The server's message is toasted only when the passport config enables success toasts.
        if(PassportManager.getInstance().getConfig().mSuccessToast) {
            ToastUtil.showLongToast(loginTask.fragment.getActivity(), loginResult.getResultMsg());
        }

        // Stores fragment.loginType, which LoginTask set to LOGIN_SMS before logging in.
        LoginRecorder.getInstance(loginTask.fragment.getActivity()).recordLoginType(loginTask.fragment.loginType);

        // Set before either finish branch so the calling activity sees RESULT_OK on every success
        // path.
        loginTask.fragment.getActivity().setResult(Activity.RESULT_OK);

        // Only these two risk codes divert through the interceptor page. Any other code, or an
        // empty URL, just finishes.
        if (loginResult.mRiskErrorCode == 320
                || loginResult.mRiskErrorCode == 321) {

            if(!TextUtils.isEmpty(loginResult.mRiskUserInterceptorUrl)) {
                Intent intent = new Intent();
                intent.setClass(loginTask.fragment.getActivity(), MiscActivity.class);
                intent.putExtra("type", "webview");
                intent.putExtra("url", loginResult.mRiskUserInterceptorUrl);
                // The webview activity is started before this activity finishes, so the user lands
                // on the interceptor page.
                loginTask.fragment.startActivity(intent);
                loginTask.fragment.getActivity().finish();

                // Animations are looked up by name in the host package so an app can supply its
                // own. getIdentifier returns 0 when the name is absent, which selects the
                // library's R.anim resource instead.
                int ret_slide_in_right = loginTask.fragment.getResources()
                        .getIdentifier("passport_slide_in_right", "anim", loginTask.fragment.getActivity().getPackageName());
                int ret_stay_out = loginTask.fragment.getResources()
                        .getIdentifier("passport_stay_out", "anim", loginTask.fragment.getActivity().getPackageName());
                loginTask.fragment.getActivity().overridePendingTransition(ret_slide_in_right == 0 ? R.anim.passport_slide_in_right : ret_slide_in_right,
                        ret_stay_out == 0 ? R.anim.passport_stay_out : ret_stay_out);
            } else {
                loginTask.fragment.getActivity().finish();
            }
        } else {
            // finish current activity on success
            loginTask.fragment.getActivity().finish();
        }
    }

    public void handleLoginFailure(LoginResult loginResult) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login Fail! Code = " + loginResult.getResultCode() + " Message = " + loginResult.getResultMsg());
        loginTask.fragment.showError(loginResult.getResultCode(), loginResult.getResultMsg());
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        // Each override casts to LoginResult; any other Result subclass throws ClassCastException.
        onCaptchaNeeded((LoginResult) result);
    }

    @Override
    public void onFailure(Result result) {
        handleLoginFailure((LoginResult) result);
    }

    @Override
    public void onRiskIntercept(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onRiskIntercept! Url = " + result.mRiskUserInterceptorUrl);
        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
            // Message 3 carries the URL; handleMessage calls loginButton.b() and opens
            // WebViewFragment with the JS bridge enabled.
            loginTask.fragment.handler.obtainMessage(3, result.mRiskUserInterceptorUrl).sendToTarget();
        } else {
            // Without an interceptor URL there is nothing to open, so the result is shown as an
            // error.
            loginTask.fragment.showError(result.getResultCode(), result.getResultMsg());
        }
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        retryWithSlider((LoginResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        handleLoginSuccess((LoginResult) result);
    }

    @Override
    public void onVerifyRequired(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onVerifyRequired");
        // Message 1 carries the whole LoginResult; handleMessage uses its mobile, region, mask and
        // ytid to open LoginVerifyFragment.
        loginTask.fragment.handler.obtainMessage(1, result).sendToTarget();
    }
}
