/*
 * Wraps one Paho MqttClient for the push service. The constructor builds a tcp broker URL,
 * connect() creates the client on demand and connects it, subscribe() and unsubscribe() manage
 * topics, and disConnect() drops the connection. The connSuccessful flag is set by connect() and
 * cleared by disConnect() or a failed connect, and it gates subscribe(). Results reach the Handler
 * given to setEventHandler as what=1 messages, so that Handler must be set before connect()
 * succeeds or subscribe() fails.
 */
package com.youku.pushsdk.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushControl implements IPushControl {

    private static final String TAG = PushControl.class.getSimpleName();

    /**
     * Milliseconds; used both as the client's time to wait and as the default disconnect timeout.
     */
    private static final int TIME_OUT = 2000;

    private MqttClient mqttClient;
    private boolean connSuccessful = false;
    private PushConnectOptions connOptions;
    private final String server;
    private String clientId;
    private Handler eventHandler;
    private PushCallback pushCallBack;

    public PushControl(Context context, String serverUrl, String port,
                       String clientId, PushCallback pushCallBack) {
        Logger.e(TAG, "PushManager initial constructor");
        this.server = getBrokerUrl(serverUrl, port);
        this.clientId = clientId;
        this.pushCallBack = pushCallBack;
        // Default options built from the context; setPushConnectOptions may replace them, and the
        // change is used from the next connect() on.
        connOptions = new PushConnectOptions(context);
    }
    
    public PushControl(Context context, String serverUrl, int port,
            String clientId, PushCallback pushCallBack) {
    	this(context, serverUrl, String.valueOf(port), clientId, pushCallBack);
    }

    public void setPushConnectOptions(PushConnectOptions options) {
        this.connOptions = options;
    }

    @Override
    public void disConnect() {
    	disConnect(TIME_OUT);
    }
    
    public void disConnect(int timeout){
        Logger.d(TAG, "PushManager: stop push work...");
        try {
            mqttClient.disconnect(timeout);
        } catch (MqttException e) {
        	Logger.e(TAG, "PushManager: stop push work failed!");
        	if(e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT){
        		Logger.d(TAG,"disconnect timeout ");
        	}
            e.printStackTrace();
        }
        // Cleared even when disconnect threw, so subscribe() refuses until connect() succeeds
        // again.
        connSuccessful = false;
        Logger.d(TAG, "PushManager: stop push work done");
    }

    
    private String getBrokerUrl(String serverUrl, String port) {
       	String result = "tcp://" + serverUrl + ":" + port;
        return result;
    }

    public boolean isConnected() {
        // Throws rather than returning false, so connect() must have created the client before
        // this is called.
        if (mqttClient == null) {
            throw new NullPointerException("mqttClient is null in isConnected()");
        }

        return mqttClient.isConnected();
    }

    @Override
    public boolean connect() {
    	Logger.d(TAG, "connect mqtt server");
        // With an empty client id it returns false without creating a client.
        if (!server.equals("") && !clientId.equals("")) {
            // The client is created only when none exists yet. A new connection is attempted
            // whenever the client is not connected; otherwise the last result is returned.
            if (mqttClient == null) {
                try {
                    mqttClient = new MqttClient(server, clientId, new MemoryPersistence());
                    mqttClient.setCallback(pushCallBack);
                    mqttClient.setTimeToWait(TIME_OUT);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            if (!mqttClient.isConnected()) {
                try {
                    mqttClient.connect(connOptions);
                    Logger.d(TAG, "MQTT connect successfully!");
                    // The success notice is message what=1 with a text; subscribe failures use the
                    // same what, so the Handler has to tell them apart by obj and data.
                    connSuccessful = true;
                    // 更新UI
                    eventHandler.obtainMessage(1, "PUSH_MQTT成功连接").sendToTarget();
                } catch (MqttSecurityException e) {
                	connSuccessful = false;
                	Logger.d(TAG, "connect server MqttSecurityException: " + e.toString());
                    e.printStackTrace();
                } catch (MqttException e) {
                	// Any failure, timeout included, leaves connSuccessful false, and connect()
                	// returns false.
                	connSuccessful = false;
                	Logger.d(TAG, "connect server MqttException: " + e.toString());
                	if(e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT){
                		Logger.d(TAG, "connect timeout ");
                	}
                    e.printStackTrace();
                }
            }
            return connSuccessful;
        } else {
        	Logger.d(TAG, "PushManager initial failed");
            return false;
        }
    }

    @Override
    public boolean subscribe(String[] topic){
    	boolean result = false;
        Logger.d(TAG, "subcribe : " + Arrays.asList(topic));
        if (mqttClient != null && connSuccessful) {
            try {
                // Every topic is requested at QoS 1, with one qos entry per topic.
                int[] qos = new int[topic.length];
                for(int i=0;i<qos.length;i++){
                    qos[i]=1;
                }
                mqttClient.subscribe(topic, qos);
                result = true;
                // This static flag on PushService is state shared with the service; a failed
                // subscribe resets it, while a call skipped for lack of a connection leaves it
                // unchanged.
                PushService.SUBSCRIBED = true;
                Logger.d(TAG, "set PushService.SUBSCRIBED = true");
            } catch (MqttException e) {
            	PushService.SUBSCRIBED = false;
            	Logger.d(TAG, "set PushService.SUBSCRIBED = false");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "PUSH_MQTT订阅失败";
                Bundle bnd = new Bundle();
                Logger.d(TAG,"subscribe failed topics ");
                // The failure Bundle lists the topics and, for each topic, its last character
                // under event_apps. For ["ab1","cd2"] event_topics is "ab1,cd2," with the trailing
                // comma kept, and event_apps is "1,2" with it stripped; for ["ab1"] they are "ab1"
                // and "1".
                if(topic.length !=1){
                    StringBuilder tps = new StringBuilder();
                    StringBuilder apps = new StringBuilder();
                    for(int i=0;i<topic.length;i++){
                    	tps.append(topic[i]).append(",");
                        apps.append(topic[i].substring(topic[i].length()-1)).append(",");
                    }
                    bnd.putString("event_topics",tps.toString());
                    bnd.putString("event_apps",apps.substring(0,apps.length()-1));
                }else{
                    bnd.putString("event_topics",topic[0]);
                    bnd.putString("event_apps",topic[0].substring(topic[0].length()-1));
                }
                msg.setData(bnd);
                eventHandler.sendMessage(msg);

                Logger.d(TAG, "subcribe failed : " + e.getReasonCode() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean unsubscribe(String topic){
    	boolean result = false;
        Logger.d(TAG, "unsubcribe : " + topic);
        // Needs only a created client, not connSuccessful, so it is attempted even after
        // disConnect(); any MqttException makes it return false.
        if(mqttClient != null){
	        try {
	        	mqttClient.unsubscribe(topic);
	        	result = true;
	        	Logger.d(TAG, "unscribe successfully!");
	        } catch (MqttException e) {
	            Logger.d(TAG, "unsubscribe failed : " + e.getReasonCode() + ": " + e.getMessage());
				if(e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT){
					Logger.d(TAG, "unsubscribe timeout ,close connect");
				}
	            e.printStackTrace();
	        }
        }
        return result;
    }

    public void setEventHandler(Handler handler) {
        eventHandler = handler;
    }


}
