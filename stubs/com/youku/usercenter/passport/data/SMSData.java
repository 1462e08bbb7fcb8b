// Stand-in for the passport sign-in SDK (an SMS code request): not the real SDK.
package com.youku.usercenter.passport.data;

public class SMSData {
    public String mRequestType;
    public String mMobile;
    public String mRegion;
}
