// Stand-in for Alibaba UT analytics (security-guard request signing): not the real SDK. It signs nothing.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        mAppkey = appkey;
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }
}
