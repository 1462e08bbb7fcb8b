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
                return list.getAdapter().getCount() == 1 && row(list, 0).getUnreadMessageCount() == 1;
            }
        }));
        assertEquals("10003", row(list, 0).getTargetId());

        screen.findViewById(R.id.ignoreTextView).performClick();
        ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        assertEquals(0, row(list, 0).getUnreadMessageCount());

        ChatTestSupport.swipeAndTapMenu(list, 0);
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        }));
    }

    private static Conversation row(ListView list, int position) {
        return (Conversation) list.getAdapter().getItem(position);
    }
}
