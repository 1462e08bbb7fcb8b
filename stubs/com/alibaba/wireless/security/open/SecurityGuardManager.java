// Stand-in for Alibaba's security guard (com.alibaba.wireless.security.open.SecurityGuardManager):
// not the real SDK. It holds no security component, so each one asked for refuses with a SecException.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

public class SecurityGuardManager {
    private static final SecurityGuardManager sInstance = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        return sInstance;
    }

    public <T> T getInterface(Class<T> type) throws SecException {
        if (type == ISecurityBodyComponent.class) {
            return type.cast(new ISecurityBodyComponent() {
                @Override
                public String getSecurityBodyDataEx(String time, String appKey, String authCode,
                                                    java.util.HashMap<String, String> extend, int flag, int env)
                        throws SecException {
                    throw new SecException("no security guard in this build", 0);
                }
            });
        }
        throw new SecException("no security component " + type.getName(), 0);
    }
}
