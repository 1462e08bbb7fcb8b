// Stand-in for the passport sign-in SDK (result of a request that may need a captcha): not the real SDK.
package com.youku.usercenter.passport.result;

public class CaptchaResult extends Result {
}
