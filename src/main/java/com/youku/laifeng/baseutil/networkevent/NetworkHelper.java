/*
 * Gives two yes/no answers from NetworkState's connection type. "Connected" means anything other
 * than OFFLINE, and "mobile connected" means exactly MOBILE, so Wi-Fi counts as connected but not
 * as mobile.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.Context;

public class NetworkHelper {

    public static boolean isConnected(Context context) {
        return NetworkState.getConnectivityType(context) != NetworkState.ConnectivityType.OFFLINE;
    }

    public static boolean isMobileConnected(Context context) {
        return NetworkState.getConnectivityType(context) == NetworkState.ConnectivityType.MOBILE;
    }
}
