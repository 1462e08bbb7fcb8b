/*
 * Turns connectivity broadcasts into EventBus events. register records the current type and starts
 * listening; each broadcast re-reads the type through NetworkState and posts a
 * ConnectivityChangedEvent only when it differs from the last one seen. mRegistered means a
 * repeated register adds no second receiver, and a repeated unregister does not remove a receiver
 * that is already gone.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Watches connectivity broadcasts between register and unregister and posts a
 * ConnectivityChangedEvent on the default EventBus whenever the connection type changes.
 */
public class NetworkEvents {
    private final Context mContext;
    /**
     * Last type recorded or posted. It filters out broadcasts that leave the type unchanged, such
     * as a switch between two Wi-Fi networks.
     */
    private NetworkState.ConnectivityType mLastType;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkState.ConnectivityType type = NetworkState.getConnectivityType(mContext);
            if (type != mLastType) {
                mLastType = type;
                EventBus.getDefault().post(new ConnectivityChangedEvent(type));
            }
        }
    };

    public NetworkEvents(Context context) {
        // Only the application context is kept, so this object holds no activity or other
        // short-lived context.
        mContext = context.getApplicationContext();
    }

    public void register() {
        if (!mRegistered) {
            // The sticky broadcast delivered on registration only records the current type.
            mLastType = NetworkState.getConnectivityType(mContext);
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
}
