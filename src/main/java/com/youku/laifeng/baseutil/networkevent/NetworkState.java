/*
 * Sorts the active network into one of three kinds, which NetworkHelper, NetWorkUtil and
 * NetworkEvents all build on.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of connection the device has now.
 */
public class NetworkState {

    public enum ConnectivityType {
        WIFI, MOBILE, OFFLINE
    }

    public static ConnectivityType getConnectivityType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityType.OFFLINE;
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectivityType.WIFI : ConnectivityType.MOBILE;
    }
}
