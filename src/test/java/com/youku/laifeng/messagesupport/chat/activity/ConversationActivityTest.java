/*
 * Robolectric tests of the private chat screen, which every test opens the way a room does: the
 * target user's card in room 1001, then its chat button. They cover the order and persistence of
 * sent text and the chat's place in the room's chat panel. They also cover pull-to-load of older
 * messages, the empty-send refusal with its kept draft, and resending a failed message. The last
 * two cover a send with an ended session, and report and block from the prompt row. Row 0 of each
 * chat list is that prompt, not a message. The IM store lasts the whole process, so the first test
 * counts relative to rows already there.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;
import com.youku.laifeng.messagesupport.chat.ShadowPtrFrameLayout;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.chat.widget.ChatRowView;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lfserver.LfServer;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The private chat opened from a user card, against the replacement server and IM store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPtrFrameLayout.class, instrumentedPackages = "in.srain.cube.views.ptr")
public class ConversationActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ChatTestSupport.startServer();
    }

    @After
    public void logout() {
        // Runs after every test, so the next login starts without the previous user's session.
        ChatTestSupport.logout();
    }

    /** Opens the card of a user in room 1001, as the room does, and taps its chat button. */
    private static ActivityController<ConversationActivity> openFromUserCard(final int targetId) throws Exception {
        // A bare activity launches the card, so the card's intent can be taken from that
        // activity's record of started activities.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        NewUserCardActivity.launchFromRoomIn(room, 1001, 10001, 0, targetId, "");
        final NewUserCardActivity card = Robolectric.buildActivity(NewUserCardActivity.class,
                Shadows.shadowOf(room).getNextStartedActivity()).setup().get();
        final TextView name = (TextView) card.findViewById(R.id.card_name);
        // The chat button is tapped only after the card's name has loaded.
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        }));
        card.findViewById(R.id.card_chat).performClick();
        // The card starts the chat for a result, and that intent builds the chat screen.
        Intent started = Shadows.shadowOf(card).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ConversationActivity.class, started).setup();
    }

    /**
     * Fills the input box and taps send as a user would; empty text is passed on as well.
     */
    private static void send(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.inputBox)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
    }

    /**
     * Used only on message rows at index 1 or later, whose content is a TextMessage.
     */
    private static String text(ListView list, int i) {
        return ((TextMessage) ((UIMessage) list.getAdapter().getItem(i)).getContent()).getContent();
    }

    @Test
    public void sentMessagesShowInOrderAndSurviveReopening() throws Exception {
        // The IM store lives as long as the process, so other tests' messages may come first.
        ChatTestSupport.login(20001);
        ActivityController<ConversationActivity> controller = openFromUserCard(10001);
        final ListView list = list(controller.get());
        // Waits for at least the prompt row before counting.
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        }));
        // Earlier messages in this chat are counted, so only the two new rows are checked.
        final int before = list.getAdapter().getCount();
        send(controller.get(), "hello");
        send(controller.get(), "again");
        // Both rows must be present, and the later one must be marked SENT.
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == before + 2
                        && item(list, before + 1).getSentStatus() == Message.SentStatus.SENT;
            }
        }));
        // Destroys the screen, so the reopened one must load the messages from the store.
        controller.pause().stop().destroy();

        final ListView reopened = list(openFromUserCard(10001).get());
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least three rows: the prompt and the two sent messages.
                return reopened.getAdapter().getCount() >= 3;
            }
        }));
        // The two sends are the newest rows, in the order they were sent.
        int last = reopened.getAdapter().getCount() - 1;
        assertEquals("hello", text(reopened, last - 1));
        assertEquals("again", text(reopened, last));
        assertEquals(Message.SentStatus.SENT, item(reopened, last).getSentStatus());

        // The chat is listed among those with followed users, as the room's chat panel shows them.
        LivingRoomChatPopWindow panel = new LivingRoomChatPopWindow(Robolectric.buildActivity(Activity.class).setup().get());
        try {
            panel.showOrClosePopupWindow();
            // The panel shows as a popup, and the followed-users list sits inside its attention
            // view.
            final ListView chats = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.chatAttentionView).findViewById(R.id.my_attention_listview);
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The adapter may not exist yet, so a null one just fails this poll.
                    for (int i = 0; chats.getAdapter() != null && i < chats.getAdapter().getCount(); i++) {
                        Conversation chat = (Conversation) chats.getAdapter().getItem(i);
                        // Matches the chat with 10001 whose latest message is the second send.
                        if ("10001".equals(chat.getTargetId())
                                && "again".equals(((TextMessage) chat.getLatestMessage()).getContent())) {
                            return true;
                        }
                    }
                    return false;
                }
            }));
        } finally {
            // Runs even when the wait fails, so the panel is released either way.
            panel.releaseAll();
        }
    }

    private static ListView list(ConversationActivity chat) {
        return (ListView) chat.findViewById(R.id.chatListView);
    }

    private static UIMessage item(ListView list, int i) {
        return (UIMessage) list.getAdapter().getItem(i);
    }

    private static boolean waitForCount(final ListView list, final int count) throws Exception {
        return ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tests equality, not a minimum, so an extra row fails the wait.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void pullLoadsTheTenOlderMessagesBelowThePrompt() throws Exception {
        ChatTestSupport.login(20001);
        // Stores m0 to m11, oldest first, in the private chat with 10002.
        for (int i = 0; i < 12; i++) {
            RongCloudProxy.getProxy().insertMessage(Conversation.ConversationType.PRIVATE, "10002", TextMessage.obtain("m" + i), null);
        }
        ConversationActivity chat = openFromUserCard(10002).get();
        ListView list = list(chat);
        // The first page holds the ten newest messages, m2 to m11, below the prompt: 11 rows.
        assertTrue(waitForCount(list, 11));
        assertEquals("m2", text(list, 1));
        ((PtrFrameLayout) chat.findViewById(R.id.ptrFrameLayout)).autoRefresh();
        // The pull adds the two older messages m0 and m1, so 11 + 2 = 13 rows.
        assertTrue(waitForCount(list, 13));
        // Row 0 is still the prompt, of type 2, with m0, m1 and m2 below it in order.
        assertEquals(2, item(list, 0).getType());
        assertEquals("m0", text(list, 1));
        assertEquals("m2", text(list, 3));
    }

    @Test
    public void emptyTextIsNotSentAndTheDraftIsKept() throws Exception {
        ChatTestSupport.login(20001);
        ConversationActivity chat = openFromUserCard(20002).get();
        send(chat, "");
        // The refusal toast is already shown, without any wait.
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.inputBox)).setText("later");
        // The screen is finished with text left in the box.
        chat.finish();
        final ConversationActivity reopened = openFromUserCard(20002).get();
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) reopened.findViewById(R.id.inputBox)).getText().toString().equals("later");
            }
        }));
        // Only the prompt row remains, because the empty send added nothing.
        assertEquals(1, list(reopened).getAdapter().getCount());
    }

    @Test
    public void aMessageThatFailedIsResent() throws Exception {
        ChatTestSupport.login(10002);
        ConversationActivity chat = openFromUserCard(10001).get();
        final ListView list = list(chat);
        // Binding and then closing a socket yields a port with nothing listening, so REST calls to
        // it fail.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("lf.rest.base", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            send(chat, "offline");
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The prompt plus the one failed message.
                    return list.getAdapter().getCount() == 2 && item(list, 1).getSentStatus() == Message.SentStatus.FAILED;
                }
            }));
        } finally {
            // Restored in finally, so later tests reach the server even if the wait fails.
            System.setProperty("lf.rest.base", LfServer.baseUrl());
        }
        // The failure is stored, so the reopened chat shows it too.
        chat.finish();
        final ListView reopened = list(openFromUserCard(10001).get());
        assertTrue(waitForCount(reopened, 2));
        assertEquals(Message.SentStatus.FAILED, item(reopened, 1).getSentStatus());
        // The row is built straight from the adapter, so its caution icon can be clicked without a
        // layout pass.
        ChatRowView row = (ChatRowView) reopened.getAdapter().getView(1, null, reopened);
        row.findViewById(R.id.cautionImageView).performClick();
        // With the server reachable again, the resend is marked SENT.
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(reopened, 1).getSentStatus() == Message.SentStatus.SENT;
            }
        }));
    }

    @Test
    public void aSendRefusedForAnEndedSessionIsAnswered() throws Exception {
        ChatTestSupport.login(20001);
        ConversationActivity chat = openFromUserCard(10003).get();
        final ListView list = list(chat);
        // Clears the stored tokens after the chat has opened, so the send goes out with no
        // session.
        LFPassportHelper.updateHttpStoken("", "", "", "", -1);
        send(chat, "still there?");
        // The refusal carries no data; the row gets the unknown-code result.
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The newest row after the prompt must carry result code -1.
                return list.getAdapter().getCount() > 1 && item(list, list.getAdapter().getCount() - 1).getResultCode() == -1;
            }
        }));
    }

    @Test
    public void reportSendsTheChatAndBlockStopsSending() throws Exception {
        ChatTestSupport.login(20002);
        ConversationActivity chat = openFromUserCard(10003).get();
        final ListView list = list(chat);
        assertTrue(waitForCount(list, 1));
        // The prompt row's text carries clickable spans: the first reports, the second blocks.
        Spanned prompt = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.promptTextView)).getText();
        ClickableSpan[] links = prompt.getSpans(0, prompt.length(), ClickableSpan.class);

        links[0].onClick(null);
        // Picks the first report type in the dialog that the report link opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_first_type).performClick();
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        links[1].onClick(null);
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "拉黑成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // After the block, a send is stored as FAILED.
        send(chat, "still there?");
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2 && item(list, 1).getSentStatus() == Message.SentStatus.FAILED;
            }
        }));
        // The failed row must carry result code 8, the one this test expects after the block.
        assertEquals(8, item(list, 1).getResultCode());
    }
}
