package com.youku.laifeng.messagesupport.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.lfvideo.app.diff.service.impl.usercard.INewUserCardFragmentImpl;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The private chat opened from a user card, against the replacement server and IM store. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ChatTestSupport.startServer();
    }

    @After
    public void logout() {
        ChatTestSupport.logout();
    }

    private static ActivityController<ConversationActivity> openFromUserCard(int targetId) {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        new INewUserCardFragmentImpl().launchConversationActivity(card, targetId, "anchor", "", 0);
        Intent started = Shadows.shadowOf(card).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ConversationActivity.class, started).setup();
    }

    private static void send(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.inputBox)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
    }

    private static String text(ListView list, int i) {
        return ((TextMessage) ((UIMessage) list.getAdapter().getItem(i)).getContent()).getContent();
    }

    @Test
    public void sentMessagesShowInOrderAndSurviveReopening() throws Exception {
        ChatTestSupport.login(20001);
        ActivityController<ConversationActivity> controller = openFromUserCard(10001);
        final ListView list = (ListView) controller.get().findViewById(R.id.chatListView);
        send(controller.get(), "hello");
        send(controller.get(), "again");
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3
                        && ((UIMessage) list.getAdapter().getItem(2)).getSentStatus() == Message.SentStatus.SENT;
            }
        }));
        controller.pause().stop().destroy();

        final ListView reopened = (ListView) openFromUserCard(10001).get().findViewById(R.id.chatListView);
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reopened.getAdapter().getCount() == 3;
            }
        }));
        assertEquals("hello", text(reopened, 1));
        assertEquals("again", text(reopened, 2));
        assertEquals(Message.SentStatus.SENT, ((UIMessage) reopened.getAdapter().getItem(2)).getSentStatus());
    }
}
