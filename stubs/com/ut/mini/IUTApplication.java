// Stand-in for Alibaba UT analytics (com.ut.mini.IUTApplication): not the real SDK.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    String getUTAppVersion();

    String getUTChannel();

    IUTRequestAuthentication getUTRequestAuthInstance();

    boolean isUTLogEnable();

    boolean isAliyunOsSystem();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isUTCrashHandlerDisable();
}
