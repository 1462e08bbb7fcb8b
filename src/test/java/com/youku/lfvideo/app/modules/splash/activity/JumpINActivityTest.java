/*
 * open() sends a VIEW intent with a link to JumpINActivity, requires it to finish, and returns the
 * intent it started, or null. startApp() runs the splash for 2.5 s and returns its next intent.
 * enterFromGuide() requires that intent to be the guide, taps enter and returns what the guide
 * started. Routing depends on the run mark in CommonSettingRecode and on the login set by
 * LobbyTests.login, and each test sets these in the order it needs.
 */
package com.youku.lfvideo.app.modules.splash.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;
import com.youku.lfvideo.core.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links from outside (garbeto:// and lf://) and the video guide that a first start shows route by
 * first run and login.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpINActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void linkRoutesToSplashLoginOrHome() {
        // Before the run mark is set, a link goes to the splash, carrying the whole link and
        // action type 0 for a room link.
        Intent splash = open("garbeto://room/1001");
        assertEquals(SplashscreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(0, splash.getIntExtra("start-action-type", -1));
        assertEquals("garbeto://room/1001", splash.getStringExtra("start-action-external"));
        // A user page link maps to action type 7.
        assertEquals(7, open("garbeto://someonepage/abc").getIntExtra("start-action-type", -1));

        // Once the app has run, a signed-out user following a link lands on the login screen.
        CommonSettingRecode.getInstance().setRunnedMark();
        assertEquals(LoginActivity.class.getName(), open("lf://activity/plaza").getComponent().getClassName());

        LobbyTests.login(20001, "viewer");
        Intent home = open("lf://activity/plaza");
        assertEquals(HomeActivityV3.class.getName(), home.getComponent().getClassName());
        // With a login, the plaza link opens home with action type 2, and home must select its
        // discovery tab, which is polled for.
        assertEquals(2, home.getIntExtra("start-action-type", -1));
        CompoundButton plaza = (CompoundButton) Robolectric.buildActivity(HomeActivityV3.class, home).setup().get()
                .findViewById(R.id.id_rb_discovery);
        assertTrue(LobbyTests.until(plaza::isChecked));

        // An unknown lf link still finishes the activity but starts nothing.
        assertNull(open("lf://unknown"));
    }

    @Test
    public void userPageLinkOpensThatUsersPage() {
        CommonSettingRecode.getInstance().setRunnedMark();
        LobbyTests.login(20001, "viewer");
        LobbyTests.launcherIntent();
        // Home is built from the intent the link produced, and it goes on to open the page of user
        // 10003.
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, open("garbeto://someonepage/10003")).setup().get();
        assertEquals(10003, LobbyTests.nextStarted(home, UserPageActivity.class).getIntExtra("userId", -1));
    }

    @Test
    public void firstStartShowsTheGuideOnceThenRoutesByLogin() {
        // The first start shows the guide, which leads a signed-out user to login. The second
        // start skips the guide and goes straight to login.
        assertEquals(LoginActivity.class.getName(), enterFromGuide(startApp()).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void signedInUserEntersFromTheGuideToHome() {
        LobbyTests.login(20001, "viewer");
        Intent home = enterFromGuide(startApp());
        assertEquals(HomeActivityV3.class.getName(), home.getComponent().getClassName());
        // Home learns that it came from the guide through the guide's TYPE as the action type.
        assertEquals(NewVersionVideoGuideActivity.TYPE, home.getIntExtra("start-action-type", -1));
        assertEquals(HomeActivityV3.class.getName(), startApp().getComponent().getClassName());
    }

    private static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        JumpINActivity jump = Robolectric.buildActivity(JumpINActivity.class, view).setup().get();
        assertTrue(jump.isFinishing());
        return shadowOf(jump).getNextStartedActivity();
    }

    /** The launcher activity run to its routing: the intent of the screen it opens. */
    private static Intent startApp() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // Moves the clock past the splash's delayed routing so that its next intent exists.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Intent enterFromGuide(Intent intent) {
        assertEquals(NewVersionVideoGuideActivity.class.getName(), intent.getComponent().getClassName());
        NewVersionVideoGuideActivity guide = Robolectric.buildActivity(NewVersionVideoGuideActivity.class, intent).setup().get();
        guide.findViewById(R.id.id_btn_enter).performClick();
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity();
    }
}
