/*
 * Turns the MQTT client's callbacks into service actions: each arriving payload goes out as a
 * broadcast limited to the service's target package, and a lost connection clears the service's
 * subscribed flag so that the next connect builds a new client.
 */
package com.youku.pushsdk.control;

import android.content.Intent;

import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Hands each message from the broker to the app as a broadcast, and tells the service when the
 * connection is lost.
 */
public class PushCallback implements MqttCallback {

    private static final String TAG = PushCallback.class.getSimpleName();

    private final PushService service;

    public PushCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logger.d(TAG, "connection lost: " + cause);
        service.onConnectionLost();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Logger.d(TAG, "message on " + topic);
        Intent it = new Intent(PushService.ACTION_RECEIVE_MESSAGE);
        // The package comes from the last start, check or switch command, so only that app
        // receives the payload.
        it.setPackage(service.getTargetPackage());
        // The raw payload bytes go into the extra undecoded.
        it.putExtra(PushService.KEY_PUSH_MSG, message.getPayload());
        service.sendBroadcast(it);
    }

    /**
     * Left empty: delivery tokens are not used here.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
