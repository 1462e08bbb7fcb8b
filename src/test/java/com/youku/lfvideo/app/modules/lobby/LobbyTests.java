package com.youku.lfvideo.app.modules.lobby;

import android.app.Activity;
import android.content.Intent;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.application.manager.BusinessLogicEntry;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.splash.activity.SplashscreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

/** Shared steps of the lobby tests: the server, a signed-in user, the app's start and bounded waits. */
public class LobbyTests {

    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /**
     * The screens' tap guards keep the last tap's uptime in statics, and each test restarts the
     * clock: clears them as a new process would.
     */
    public static void resetTapGuards() {
        try {
            for (Class<?> owner : new Class<?>[] {AppProtocolManager.class, BusinessLogicEntry.class, HomeActivityV3.class}) {
                Field last = owner.getDeclaredField("mLastTime");
                last.setAccessible(true);
                last.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in a seeded user the way the login screen leaves it. */
    public static void login(long uid, String nickName) {
        resetTapGuards();
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-" + uid;
        info.mYKTK = "yk-" + uid;
        info.mUserID = uid;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"" + uid + "\",\"nickName\":\"" + nickName + "\"}");
    }

    /** The launcher activity of a later start (the guide seen), run to its routing; returns the intent of the screen it opens. */
    public static Intent launcherIntent() {
        CommonSettingRecode.getInstance().setNewVersionVideoGuideState(true);
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    /** Idles the main looper (and its clock) until the condition holds or 10 s of real time pass. */
    public static boolean until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for the given real time, for answers that change nothing visible. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The next start of the given screen by the activity, waiting for it; null when none comes. */
    public static Intent nextStarted(final Activity activity, final Class<? extends Activity> screen) {
        final Intent[] next = new Intent[1];
        until(() -> {
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }
}
