/*
 * Checks the IM proxy's local message store. After the proxy is set up for user 20001, two texts
 * are inserted into the private chat with 30001 and read back through getLatestMessages. The
 * latest helper collects the callback's result into a list and idles the main looper, so that
 * callbacks posted to it run before the list is returned. The proxy is destroyed at the end of the
 * test.
 */
package com.youku.laifeng.messagesupport.rongcloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Private messages kept through the app's IM proxy: what is sent is read back, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class RongCloudProxyTest {

    @Test
    public void sentMessagesComeBackNewestFirstAndOtherChatsStayEmpty() {
        // The IM store outlives a test: these partners are used here alone.
        RongCloudProxy proxy = RongCloudProxy.getProxy();
        proxy.initRongCloud(RuntimeEnvironment.getApplication(), "20001");
        proxy.insertMessage(Conversation.ConversationType.PRIVATE, "30001", TextMessage.obtain("first"), null);
        proxy.insertMessage(Conversation.ConversationType.PRIVATE, "30001", TextMessage.obtain("second"), null);
        // Runs the work the inserts posted to the main looper before anything is read back.
        ShadowLooper.idleMainLooper();

        List<Message> chat = latest(proxy, "30001");
        assertEquals(2, chat.size());
        // Index 0 holds the newest message, so the second insert comes first.
        assertEquals("second", ((TextMessage) chat.get(0).getContent()).getContent());
        assertEquals("first", ((TextMessage) chat.get(1).getContent()).getContent());
        // The message was inserted and never sent, so it reads as SENDING and as outgoing.
        assertEquals(Message.SentStatus.SENDING, chat.get(0).getSentStatus());
        assertEquals(Message.MessageDirection.SEND, chat.get(0).getMessageDirection());

        // A partner with no inserted messages gives an empty list and not an error, because
        // onError would throw.
        assertTrue(latest(proxy, "30002").isEmpty());
        proxy.destroyRongCloud();
    }

    private static List<Message> latest(RongCloudProxy proxy, String targetId) {
        final List<Message> result = new ArrayList<Message>();
        // Asks for at most 10 messages, which is more than the two inserted.
        proxy.getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        result.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Throwing from onError makes the test fail whenever the proxy reports an
                        // error.
                        throw new AssertionError(errorCode);
                    }
                });
        ShadowLooper.idleMainLooper();
        return result;
    }
}
