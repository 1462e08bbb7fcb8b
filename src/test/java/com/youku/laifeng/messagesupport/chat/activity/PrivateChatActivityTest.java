/*
 * Follows the path from a protocol link to a private chat. A user page is opened from a
 * someonepage link posted on the EventBus, its chat button starts PrivateChatActivity, and a text
 * sent there is polled until it is marked sent. Each activity that is started is read from the
 * starting activity's shadow and then built by hand with Robolectric, because the shadow only
 * records the intent. The follow-only setting is turned on for 10002 at the start. It is turned
 * off again, and the follow undone, in a finally block so that later tests find the seeded state.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;
import com.youku.laifeng.messagesupport.chat.ShadowPtrFrameLayout;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The private chat that a user's page opens through lf://privatechat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPtrFrameLayout.class, instrumentedPackages = "in.srain.cube.views.ptr")
public class PrivateChatActivityTest {

    /**
     * Starts the chat test server once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ChatTestSupport.startServer();
    }

    /**
     * Runs after each test so that the next one starts logged out.
     */
    @After
    public void logout() {
        ChatTestSupport.logout();
    }

    @Test
    public void chatFromAUserPageFollowsTheTargetFromTheSentMessage() throws Exception {
        // 10002 takes messages only from those they follow, so a message to 10003 offers to follow.
        ChatTestSupport.login(10002);
        ChatTestSupport.postAs(10002, "/set/im/auth?auth=1");
        try {
            // A plain Activity is the context the link is posted with, and its shadow records the
            // page it starts.
            final Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            // Links that come within a second of the last are dropped.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            // The link names user 10003; the intent it starts is taken from the home activity's
            // shadow.
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(home, "garbeto://someonepage/10003"));
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // peek leaves the intent in place, so getNextStartedActivity below can still
                    // take it.
                    return Shadows.shadowOf(home).peekNextStartedActivity() != null;
                }
            }));
            final UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                    Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
            // The name field fills only once the page's data has arrived, and the chat title below
            // is expected to hold the same name.
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "糖糖".equals(((TextView) page.findViewById(R.id.user_page_name)).getText().toString());
                }
            }));
            page.findViewById(R.id.user_page_chat).performClick();
            // The user page only records the chat intent, and the chat activity is built from it
            // on the next line.
            Intent started = Shadows.shadowOf(page).getNextStartedActivity();
            PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, started).setup().get();
            assertEquals("糖糖", ((TextView) chat.findViewById(R.id.chatTitleTextView)).getText().toString());

            ((EditText) chat.findViewById(R.id.inputBox)).setText("hi");
            chat.findViewById(R.id.sendButton).performClick();
            final ListView list = (ListView) chat.findViewById(R.id.chatListView);
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // last > 0 needs two or more items, so a list holding a single row does not
                    // pass; the last item must also have reached SENT.
                    int last = list.getAdapter().getCount() - 1;
                    return last > 0 && ((UIMessage) list.getAdapter().getItem(last)).getSentStatus() == Message.SentStatus.SENT;
                }
            }));
            // The last row's view is built straight from the adapter, with no view to reuse, so
            // its result text can be read.
            TextView prompt = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                    .findViewById(R.id.resultTextView);
            assertEquals("您设置了仅关注对象可发私聊，加TA 关注", prompt.getText().toString());
            // Tapping the prompt follows 10003; the wait then looks for the toast text the app
            // shows after that.
            prompt.performClick();
            assertTrue(ChatTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "关注成功".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
            // The proxy's set of followed ids must now include the target.
            assertTrue(RongCloudProxy.getProxy().queryAttentionIds().contains("10003"));
        } finally {
            // Both calls run even when an assertion above fails, so the setting is reset and the
            // follow removed.
            ChatTestSupport.postAs(10002, "/set/im/auth?auth=0");
            ChatTestSupport.postAs(10002, "/lf/cancel/attention/post?id=10003");
        }
    }
}
