/*
 * Checks the list of chats with users that the logged-in user does not follow. 20001 logs in, the
 * list activity is built, and a message from 10003 is sent through the test server. The polled
 * checks read rows through the adapter with the row helper. The unread count is also read back
 * from the IM proxy, whose callback writes into a one-element array that the wait can see. The
 * steps must run in order, as each one acts on the single row that the first wait found.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.widget.ListView;

import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chats with users not followed: a received message shows, ignore-all reads it, swipe deletes it. */
@RunWith(RobolectricTestRunner.class)
public class UnAttentionConversationListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ChatTestSupport.startServer();
    }

    @After
    public void logout() {
        ChatTestSupport.logout();
    }

    @Test
    public void receivedChatShowsIsReadByIgnoreAllAndDeletedBySwipe() throws Exception {
        ChatTestSupport.login(20001);
        final UnAttentionConversationListActivity screen =
                Robolectric.buildActivity(UnAttentionConversationListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.my_attention_listview);
        ChatTestSupport.sendAs(10003, 20001, "hi there");
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one row with one unread message; a second row would fail the
                // check.
                return list.getAdapter().getCount() == 1 && row(list, 0).getUnreadMessageCount() == 1;
            }
        }));
        assertEquals("10003", row(list, 0).getTargetId());

        screen.findViewById(R.id.ignoreTextView).performClick();
        // Checked without waiting, so the ignore click must update the row's count before it
        // returns.
        assertEquals(0, row(list, 0).getUnreadMessageCount());
        // A one-element array lets the anonymous callback store its result; -1 marks that no
        // answer has come yet.
        final int[] unread = {-1};
        // Asks the proxy too, so the read state is checked in the IM store and not only on screen.
        RongCloudProxy.getProxy().getUnreadCount(Conversation.ConversationType.PRIVATE, "10003", new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                unread[0] = count;
            }

            // An error leaves the value at -1, so the wait below fails.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread[0] == 0;
            }
        }));

        // Swipes the only row, at position 0, and taps its menu.
        ChatTestSupport.swipeAndTapMenu(list, 0);
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        }));
    }

    /**
     * Returns the item at position as a Conversation; position must be below the adapter's count.
     */
    private static Conversation row(ListView list, int position) {
        return (Conversation) list.getAdapter().getItem(position);
    }
}
