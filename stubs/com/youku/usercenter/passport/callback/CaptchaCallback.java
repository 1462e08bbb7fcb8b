// Stand-in for the passport sign-in SDK (callback of a request that may need a captcha): not the real SDK.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;

public interface CaptchaCallback {
    void onSuccess(Result result);

    void onFailure(Result result);

    void onCaptchaRequired(CaptchaResult result);

    void onSliderRequired(CaptchaResult result);
}
