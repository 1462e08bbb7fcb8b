/*
 * Robolectric test of another user's page, reached from the home screen. Posting an app-protocol
 * event with the user-page link for user 10003 starts UserPageActivity, which loads that user's
 * name and signature from the test server. Each tap on its follow label then switches it between
 * the follow and followed texts.
 */
package com.youku.laifeng.lib.someonepagewidget.userpage.activity;

import android.content.Intent;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.someonepagewidget.R;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Another user's page from a user link: their profile from the server, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void userLinkShowsTheProfileAndFollowsThenUnfollows() {
        LobbyTests.login(20001, "看客小王");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        // Advances the main looper 1100 ms so home's queued tasks run before the event is posted.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(home, "garbeto://someonepage/10003"));
        // Returns the intent home started for UserPageActivity, and the page is built from it.
        Intent intent = LobbyTests.nextStarted(home, UserPageActivity.class);
        final UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        final TextView name = (TextView) page.findViewById(R.id.user_page_name);
        final TextView follow = (TextView) page.findViewById(R.id.user_page_follow);
        assertTrue(LobbyTests.until(() -> "糖糖".equals(name.getText().toString())));
        assertEquals("舞蹈主播", ((TextView) page.findViewById(R.id.user_page_signature)).getText().toString());
        // Before any tap the label shows the not-followed text.
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        assertTrue(LobbyTests.until(() -> "已关注".equals(follow.getText().toString())));
        // A second tap undoes the follow.
        follow.performClick();
        assertTrue(LobbyTests.until(() -> "关注".equals(follow.getText().toString())));
    }
}
