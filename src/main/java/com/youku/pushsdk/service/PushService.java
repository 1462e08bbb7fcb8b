/*
 * Runs one broker connection at a time on a worker thread. onStartCommand queues each intent
 * there, and handleCommand reads its cmd extra and updates the switch, topic and target package.
 * It then calls connect or disconnect, which builds or drops the PushControl. The static
 * SUBSCRIBED flag is cleared by PushCallback through onConnectionLost, and connect keeps the
 * current client only while one exists and the flag is set. Every PushControl call runs on the
 * worker thread, in the order the intents arrived.
 */
package com.youku.pushsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.youku.pushsdk.R;
import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.control.PushCallback;
import com.youku.pushsdk.control.PushControl;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

/**
 * Keeps the push connection: it connects to the broker, subscribes to the device's topic and
 * passes on what arrives (see PushCallback). Commands come as intents built by CMD and are told
 * apart by their "cmd" extra. The broker is the system property lf.push.host / lf.push.port, else
 * the string resources lf_push_host (lf_push_test_host for the test host) and lf_push_port.
 */
public class PushService extends Service {

    private static final String TAG = PushService.class.getSimpleName();

    public static final String ACTION_RECEIVE_MESSAGE = "com.youku.pushsdk.pushservice.RECEIVE_MESSAGE";
    public static final String KEY_PUSH_MSG = "push_msg_content";

    /**
     * Cleared by disconnect and onConnectionLost; while it is false, connect rebuilds the client
     * even if one exists.
     */
    public static boolean SUBSCRIBED = false;

    private HandlerThread mThread;
    private Handler mWorker;
    private PushControl mControl;
    private String mTopic;
    private String mPackageName;
    /**
     * Starts on; each start, check or switch command overwrites it from its video_notifi extra,
     * which counts as true when absent.
     */
    private boolean mSwitchOn = true;

    // Connect and subscribe notices from PushControl.
    private final Handler mEventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "event: " + msg.obj);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setOpen(PushUtil.getLogPreference(this));
        mPackageName = getPackageName();
        // The client's calls block on the network, so they run on their own thread.
        mThread = new HandlerThread(TAG);
        mThread.start();
        mWorker = new Handler(mThread.getLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which is ignored, so the state stays as
        // onCreate set it.
        if (intent != null) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    handleCommand(intent);
                }
            });
        }
        // Asks the system to recreate the service after it is killed, without redelivering the
        // last intent.
        return START_STICKY;
    }

    private void handleCommand(Intent intent) {
        int cmd = intent.getIntExtra("cmd", 0);
        Logger.d(TAG, "cmd: " + cmd);
        switch (cmd) {
            case CMD.CMD_START_PUSH_SERVICE:
            case CMD.CMD_CHECK_MQTT_STATE:
            case CMD.CMD_CHANGE_PUSH_SWITCH:
                mSwitchOn = intent.getBooleanExtra("video_notifi", true);
                // An intent without topic or package extras keeps the earlier values, so a later
                // check command reuses what the start command set.
                if (intent.hasExtra("topic")) {
                    mTopic = intent.getStringExtra("topic");
                }
                if (intent.hasExtra("package_name")) {
                    mPackageName = intent.getStringExtra("package_name");
                }
                if (mSwitchOn) {
                    connect();
                } else {
                    disconnect();
                }
                break;
            // Disconnects first, so a rebuild happens even when subscribed and the host and port
            // are read again.
            case CMD.CMD_CHANGE_MQTT_SERVER:
                Logger.setOpen(intent.getBooleanExtra("log_switch", false));
                disconnect();
                if (mSwitchOn) {
                    connect();
                }
                break;
            case CMD.CMD_CHANGE_NETWORK_STATE:
                // Only a network-up notice reconnects; a network-down notice does nothing here.
                if (intent.getBooleanExtra("network_switch", false) && mSwitchOn) {
                    connect();
                }
                break;
            case CMD.CMD_CHANGE_LOG_SWITCH:
                Logger.setOpen(intent.getBooleanExtra("log_switch", false));
                break;
            default:
                break;
        }
    }

    /**
     * Makes a new client, after disconnecting the old one, unless the current one is subscribed.
     */
    private void connect() {
        // Without a topic there is nothing to subscribe to, and with an existing subscribed client
        // a repeated check command does nothing.
        if (mTopic == null || (mControl != null && SUBSCRIBED)) {
            return;
        }
        // Drops the old client first, so at most one connection exists.
        disconnect();
        String host = getString(PushUtil.getDebugPreference(this) ? R.string.lf_push_test_host : R.string.lf_push_host);
        // A system property overrides the resource, so when lf.push.host is set the debug
        // preference no longer picks the host.
        host = System.getProperty("lf.push.host", host);
        String port = System.getProperty("lf.push.port", getString(R.string.lf_push_port));
        mControl = new PushControl(this, host, port, mTopic, new PushCallback(this));
        mControl.setEventHandler(mEventHandler);
        // subscribe runs only if connect returned true. A failure is only logged and mControl
        // stays set, so the next connect rebuilds it unless SUBSCRIBED became true.
        if (!(mControl.connect() && mControl.subscribe(new String[]{mTopic}))) {
            Logger.e(TAG, "push connect failed: " + host + ":" + port);
        }
    }

    private void disconnect() {
        if (mControl != null) {
            mControl.disConnect();
        }
        mControl = null;
        SUBSCRIBED = false;
    }

    public void onConnectionLost() {
        SUBSCRIBED = false;
    }

    public String getTargetPackage() {
        return mPackageName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted to the worker so the disconnect runs after the commands already queued;
        // quitSafely still runs messages due now, including this one.
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
        mThread.quitSafely();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
