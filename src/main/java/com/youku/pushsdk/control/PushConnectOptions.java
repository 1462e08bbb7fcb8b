package com.youku.pushsdk.control;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Connect options of the push client: a kept session, so messages sent while the device was away
 * arrive on the next connect.
 */
public class PushConnectOptions extends MqttConnectOptions {

    private static final int KEEP_ALIVE_SECONDS = 60;
    private static final int CONNECT_TIMEOUT_SECONDS = 10;

    public PushConnectOptions(Context context) {
        setCleanSession(false);
        setKeepAliveInterval(KEEP_ALIVE_SECONDS);
        setConnectionTimeout(CONNECT_TIMEOUT_SECONDS);
    }
}
