// Stand-in for the passport sign-in SDK (result of an SMS code request): not the real SDK.
package com.youku.usercenter.passport.result;

public class SMSResult extends CaptchaResult {
}
