package com.youku.laifeng.baseutil.networkevent.event;

import com.youku.laifeng.baseutil.networkevent.NetworkState;

/**
 * Posted on EventBus by NetworkEvents when the connection type changes.
 */
public class ConnectivityChangedEvent {
    private final NetworkState.ConnectivityType mConnectivityType;

    public ConnectivityChangedEvent(NetworkState.ConnectivityType connectivityType) {
        mConnectivityType = connectivityType;
    }

    public NetworkState.ConnectivityType getConnectivityType() {
        return mConnectivityType;
    }
}
