/*
 * Tests the notification centre screen against the test server, with user 20001 logged in.
 * loginWithNotifyBox resets the NotifyBoxManager singleton by reflection and posts a login event.
 * open builds the screen for one category from the intent that its launch method starts. total
 * asks for the unread total by posting an event on the EventBus and waits for the Badge subscriber
 * to record the reply. One test points the REST base at a closed port so the fetch fails. The
 * other reads and then deletes the seeded system notices, checking the total before and after they
 * are shown.
 */
package com.youku.laifeng.messagewidget.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;
import com.youku.laifeng.messagesupport.chat.ShadowPtrFrameLayout;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.messagesupport.model.UserMessageCategoryBean;
import com.youku.laifeng.messagewidget.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notification centre: a category's seeded notices, read and deleted against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPtrFrameLayout.class, instrumentedPackages = "in.srain.cube.views.ptr")
public class UserMessageCenterContentActivity2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        ChatTestSupport.startServer();
    }

    @After
    public void logout() {
        ChatTestSupport.logout();
    }

    /** Keeps the last total that the home badge would show. */
    public static class Badge {
        /**
         * -1 means no total has been received yet; volatile makes a write from whichever thread
         * delivers the event visible to the polling loop.
         */
        volatile long count = -1;

        /**
         * EventBus finds this handler by its onEvent name, so renaming it stops the count from
         * updating.
         */
        public void onEvent(UserCenterEvents.UserMsgCenterTotalEvent event) {
            count = event.count;
        }
    }

    private static long total(final Badge badge) throws Exception {
        // Reset first so the wait passes only on a reply to this request, not on an earlier one.
        badge.count = -1;
        // The reply reaches Badge only while the caller keeps it registered on the bus.
        EventBus.getDefault().post(new UserCenterEvents.GetUserMsgCenterTotalEvent());
        assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.count >= 0;
            }
        }));
        return badge.count;
    }

    private static int rows(ListView list) {
        // The list carries header views, so its adapter is a HeaderViewListAdapter; counting the
        // wrapped adapter leaves the headers out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Logs 20001 in with the notification managers made for them, as the home screen does. */
    private static void loginWithNotifyBox() throws Exception {
        ChatTestSupport.login(20001);
        // An earlier test's home screen may have made the manager on its own application.
        java.lang.reflect.Field manager = NotifyBoxManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            EventBus.getDefault().unregister(manager.get(null));
            manager.set(null, null);
        }
        // Made before the login event is posted, so the manager exists when that event is sent.
        NotifyBoxManager.getInstance(RuntimeEnvironment.getApplication());
        EventBus.getDefault().post(new LoginEvent.Login_Change_Event("20001"));
    }

    private static UserMessageCenterContentActivity2 open(int type) {
        // A plain Activity launches the screen; its shadow holds the intent, which is then built
        // into the screen with setup.
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        UserMessageCategoryBean category = new UserMessageCategoryBean();
        // Only the type is set; it picks the category the screen shows, 2 and 3 in the tests
        // below.
        category.setType(type);
        UserMessageCenterContentActivity2.launch(center, category);
        Intent started = Shadows.shadowOf(center).getNextStartedActivity();
        return Robolectric.buildActivity(UserMessageCenterContentActivity2.class, started).setup().get();
    }

    @Test
    public void historyThatCannotBeFetchedIsReported() throws Exception {
        // Nothing of category 2 (achievements) is kept, so the screen asks the server for history.
        loginWithNotifyBox();
        // Runs what the login event posted before the base URL is changed.
        ShadowLooper.idleMainLooper();
        // Binding port 0 gets a free port, and closing it at once leaves an address with nothing
        // listening, so the request fails to connect.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // The screen's requests go to this base; finally sets it back to the test server's URL so
        // that later tests reach the server.
        System.setProperty("lf.rest.base", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            open(2);
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The expected toast text is the one the screen shows when the history request
                    // fails.
                    return "服务器数据异常".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
        } finally {
            System.setProperty("lf.rest.base", LfServer.baseUrl());
        }
    }

    @Test
    public void systemNoticesAreReadThenDeleted() throws Exception {
        // Seeded: a gift notice and two system notices, the first of them read.
        loginWithNotifyBox();
        final Badge badge = new Badge();
        // Registered before any total is asked for, and unregistered in finally so that later
        // posts reach no leftover subscriber.
        EventBus.getDefault().register(badge);
        try {
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // total resets and asks again on each poll; the seed leaves 2 unread, the gift
                    // notice and the second system notice.
                    return total(badge) == 2;
                }
            }));
            final UserMessageCenterContentActivity2 screen = open(3);
            final ListView list = (ListView) screen.findViewById(R.id.listView_id);
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both seeded system notices show, the read one included.
                    return rows(list) == 2;
                }
            }));
            // Once the list shows, the total falls from 2 to 1, leaving only the gift notice
            // unread.
            assertEquals(1, total(badge));

            // The three click handlers are called in this order with null for the view; once they
            // have run, both rows are expected to go.
            screen.onClickEdit(null);
            screen.onClickSelect(null);
            screen.onClickDel(null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_confirm).performClick();
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Passes once the delete has emptied the list.
                    return rows(list) == 0;
                }
            }));
        } finally {
            EventBus.getDefault().unregister(badge);
        }
    }
}
