/*
 * Starts the app the way the launcher would. It checks the manifest's application class, builds
 * the splash activity and lets its delayed routing fire, then builds whatever activity the splash
 * started from that intent. One test stores nothing and expects the guide and then login. The
 * other stores a signed-in user and a guide flag first and expects the home screen.
 * startFromLauncher is the shared path, and collectTexts only feeds its printout.
 */
package com.youku.lfvideo.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.lfvideo.app.application.GarbetoVideoApp;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;
import com.youku.lfvideo.app.modules.splash.activity.NewVersionVideoGuideActivity;
import com.youku.lfvideo.app.modules.splash.activity.SplashscreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as Android runs it: the manifest's application, then the launcher activity, with
 * the replacement server behind the base-URL setting. Prints the screen reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs once per class, before any activity reads the lf.rest.base property.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @Test
    public void newUserSeesTheGuideThenLogin() {
        // Nothing is stored first, so the splash routes to the guide, whose enter button then
        // starts login.
        Activity next = startFromLauncher();
        assertEquals(NewVersionVideoGuideActivity.class, next.getClass());
        next.findViewById(com.youku.lfvideo.core.R.id.id_btn_enter).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesHomeWithTabBar() {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-20001";
        info.mYKTK = "yk-20001";
        info.mUserID = 20001;
        info.mUserType = 2;
        // A login row for 20001, the user info JSON and a guide state of true are all written
        // before the start, and with them the splash routes home.
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"20001\",\"nickName\":\"viewer\"}");
        CommonSettingRecode.getInstance().setNewVersionVideoGuideState(true);

        Activity next = startFromLauncher();
        assertEquals(HomeActivityV3.class, next.getClass());
        // isShown needs the tab bar and every one of its ancestors to be visible.
        assertTrue(next.findViewById(com.youku.lfvideo.core.R.id.id_rg).isShown());
    }

    /** Runs the launcher activity to its routing, starts the screen it routes to and prints it. */
    private static Activity startFromLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarbetoVideoApp);
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // 2.5 s of looper time lets the splash's delayed work run, so its routing intent is there
        // to read.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent started = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(startedClass(started), started).setup().get();
        // One more second for the reached screen's posted work before its texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> texts = new ArrayList<String>();
        collectTexts(next.getWindow().getDecorView(), texts);
        System.out.println("Reached " + next.getClass().getSimpleName() + ": " + texts);
        return next;
    }

    /**
     * Turns the started intent's component name into a class to build; an unknown class fails the
     * test with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> startedClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks depth-first in child order; TextView subclasses such as buttons count too, and
        // empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
