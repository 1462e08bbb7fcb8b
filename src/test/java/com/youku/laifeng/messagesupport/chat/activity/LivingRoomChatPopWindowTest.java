/*
 * Drives a viewer's live room under Robolectric: once the servers are up for the class, the test
 * logs a user in, enters a room, opens the private chat panel from the bottom bar and then acts on
 * the panel's list. The helpers row and unread read that ListView through its adapter. panelShown
 * asks the application shadow for the latest popup window. Each check is a predicate polled by
 * ChatTestSupport.waitFor, and leave must run after the test so the room is closed before logout.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;
import com.youku.laifeng.module.room.livehouse.RoomTestSupport;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertTrue;

/** The room's private chat panel: chats with followed users, reloaded, read and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LivingRoomChatPopWindowTest {

    /**
     * Runs once, before any test of the class; nothing here stops the servers it starts.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        RoomTestSupport.startServers();
    }

    /**
     * Runs after each test, even a failing one, so no entered room or login carries over to the
     * next test.
     */
    @After
    public void leave() {
        RoomTestSupport.leave();
        ChatTestSupport.logout();
    }

    /** The row of the chat with targetId, or -1. */
    private static int row(ListView list, String targetId) {
        // The adapter is checked on every pass and a null adapter ends the loop at once, so a list
        // not yet filled gives -1 rather than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each item is cast to Conversation; targetId must not be null, since equals is called
            // on it.
            if (targetId.equals(((Conversation) list.getAdapter().getItem(i)).getTargetId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only while the popup window the application shadow recorded last is showing; a closed
     * window, or none at all, gives false.
     */
    private static boolean panelShown() {
        PopupWindow latest = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return latest != null && latest.isShowing();
    }

    /**
     * No row gives -1, so a result of 0 always means the row exists and has nothing unread.
     */
    private static int unread(ListView list, String targetId) {
        int row = row(list, targetId);
        return row < 0 ? -1 : ((Conversation) list.getAdapter().getItem(row)).getUnreadMessageCount();
    }

    /**
     * The steps act on one chat in order: ignore needs the unread row from the receive step, and
     * the swipe needs that row still listed.
     */
    @Test
    public void aReceivedChatShowsIsReadByIgnoreAllAndDeletedBySwipe() throws Exception {
        // 20002 follows 10001.
        ChatTestSupport.login(20002);
        ViewerLiveHouseActivity room = RoomTestSupport.enter(1001).get();
        // The bar answers once the room's info has come; a busy machine may take longer than the entry's wait.
        final View chat = room.findViewById(R.id.bottomPrivateChat);
        // The click sits inside the polled predicate and fires only while no panel shows, so the
        // bar is tapped again on each poll until the panel opens, and never after.
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!panelShown()) {
                    chat.performClick();
                }
                return panelShown();
            }
        }));
        // The panel's views are looked up only after the wait, since before it the latest popup
        // window may be null.
        View panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final ListView list = (ListView) panel.findViewById(R.id.chatAttentionView).findViewById(R.id.my_attention_listview);
        final TextView badge = (TextView) room.findViewById(R.id.bottomUnread);
        final View ignore = panel.findViewById(R.id.chatIgnoreTextView);

        // The predicate passes only when all three hold at once: the row from 10001 shows one
        // unread, the bar's badge reads 1 and ignore is enabled.
        ChatTestSupport.sendAs(10001, 20002, "see you");
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread(list, "10001") == 1 && "1".equals(badge.getText().toString()) && ignore.isEnabled();
            }
        }));

        // After ignore the row stays listed but shows 0 unread, the badge is set to GONE and
        // ignore becomes disabled, since nothing is left to read.
        ignore.performClick();
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread(list, "10001") == 0 && badge.getVisibility() == View.GONE && !ignore.isEnabled();
            }
        }));

        // The row is looked up again because its position is not fixed; the previous wait has
        // already found it, so the index is not -1.
        ChatTestSupport.swipeAndTapMenu(list, row(list, "10001"));
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes once the chat has left the list and row gives -1.
                return row(list, "10001") < 0;
            }
        }));
    }
}
