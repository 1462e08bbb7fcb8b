/*
 * Registers two receivers with the MessageSender singleton and sends message types 7 and 8. It
 * then removes one receiver before the main looper runs, and checks that only the receiver still
 * registered got exactly one type-7 call. Screen records what its @Receiver(type = 7) method is
 * handed, and getContext returns the test application.
 */
package com.youku.laifeng.baselib.support;

import android.content.Context;

import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * MessageSender hands each message to the methods marked with its type, of receivers still
 * registered when it is delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    public static class Screen implements MReceiver {
        final List<DataSet> homeData = new ArrayList<DataSet>();

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Receiver(type = 7)
        public void onHomeData(DataSet dataSet) {
            homeData.add(dataSet);
        }
    }

    @Test
    public void deliversByTypeToRegisteredReceiversOnly() {
        MessageSender sender = MessageSender.getInstance();
        Screen shown = new Screen();
        Screen closed = new Screen();
        sender.addReceiver(shown);
        sender.addReceiver(closed);

        // Both messages are sent before the looper runs. Type 8 has no marked method on Screen, so
        // it adds nothing.
        sender.sendMessage(7);
        sender.sendMessage(8);
        // Removed before the looper runs, so the type-7 message already sent must not reach it.
        sender.removeReceiver(closed);
        ShadowLooper.idleMainLooper();

        assertEquals(1, shown.homeData.size());
        assertTrue(closed.homeData.isEmpty());
        // Unregistered at the end because the sender is a singleton that outlives this test.
        sender.removeReceiver(shown);
    }
}
