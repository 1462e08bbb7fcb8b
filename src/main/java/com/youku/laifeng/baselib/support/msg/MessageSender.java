package com.youku.laifeng.baselib.support.msg;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers typed messages to registered receivers, on the main thread: each message goes to the
 * receivers' public methods marked @Receiver with its type.
 */
public class MessageSender {

    private static MessageSender sInstance;

    private final List<MReceiver> mReceivers = new CopyOnWriteArrayList<MReceiver>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized MessageSender getInstance() {
        if (sInstance == null) {
            sInstance = new MessageSender();
        }
        return sInstance;
    }

    public void addReceiver(MReceiver receiver) {
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public void removeReceiver(MReceiver receiver) {
        mReceivers.remove(receiver);
    }

    /**
     * Sends to every registered receiver.
     */
    public void sendMessage(int type, Object... keyValues) {
        post(null, type, new DataSet(keyValues));
    }

    /**
     * Sends to one receiver; nothing arrives if it is not registered when the message is handled.
     */
    public void sendMessageTo(MReceiver receiver, int type, Object... keyValues) {
        post(receiver, type, new DataSet(keyValues));
    }

    /**
     * Drops every message that is not delivered yet.
     */
    public void cancelAllCallback() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void post(final MReceiver target, final int type, final DataSet dataSet) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<MReceiver> receivers = new ArrayList<MReceiver>(mReceivers);
                for (MReceiver receiver : receivers) {
                    if (target == null || target == receiver) {
                        deliver(receiver, type, dataSet);
                    }
                }
            }
        });
    }

    private static void deliver(MReceiver receiver, int type, DataSet dataSet) {
        for (Method method : receiver.getClass().getMethods()) {
            Receiver annotation = method.getAnnotation(Receiver.class);
            if (annotation != null && annotation.type() == type) {
                try {
                    method.invoke(receiver, dataSet);
                } catch (Exception e) {
                    throw new RuntimeException("delivering message " + type + " to " + receiver, e);
                }
            }
        }
    }
}
