// Stand-in for Alibaba UT analytics (com.ut.mini.UTAnalytics): not the real SDK. It sends nothing.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

public class UTAnalytics {
    private static final UTAnalytics sInstance = new UTAnalytics();
    private final UTTracker mDefaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public void turnOffAutoPageTrack() {
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        // Reads the version and channel only to log them; a null utApplication throws here.
        Log.d("UTAnalytics", "app " + utApplication.getUTAppVersion() + " channel " + utApplication.getUTChannel());
    }

    public void userRegister(String usernick) {
        Log.d("UTAnalytics", "userRegister " + usernick);
    }

    public void updateUserAccount(String usernick, String userid) {
        Log.d("UTAnalytics", "updateUserAccount " + usernick + " " + userid);
    }
}
