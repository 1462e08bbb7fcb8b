/*
 * Reports the outcome of sending an SMS code back to SmsLoginFragment. Success shows a long toast
 * and failure passes the result code and message to fragment.showError. Captcha and slider demands
 * produce no action. Each interface method casts the generic result to SMSResult and delegates to
 * a matching handle method.
 */
package com.youku.usercenter.passport.fragment;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.util.ToastUtil;

class SendSmsCallback implements CaptchaCallback {

    final SmsLoginFragment fragment;

    SendSmsCallback(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    public void handleCaptchaRequired(SMSResult smsResult) {

    }

    public void handleSliderRequired(SMSResult smsResult) {

    }

    public void handleSendSuccess(SMSResult smsResult) {
        ToastUtil.showLongToast(fragment.getActivity(), fragment.getResources().getString(R.string.passport_msg_sendsms_succeed2));
    }

    public void handleSendFailure(SMSResult smsResult) {
        fragment.showError(smsResult.getResultCode(), smsResult.getResultMsg());
    }


    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        // Every override casts to SMSResult, so a result of another subclass would throw
        // ClassCastException here and below.
        handleCaptchaRequired((SMSResult) result);
    }

    @Override
    public void onFailure(Result result) {
        handleSendFailure((SMSResult) result);
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        handleSliderRequired((SMSResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        handleSendSuccess((SMSResult) result);
    }

}
