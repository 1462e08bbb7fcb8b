package com.youku.laifeng.module.room.livehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertTrue;

/** Test helpers: the servers, a logged-in viewer, entering a room by its link, waiting. */
public final class RoomTestSupport {

    private RoomTestSupport() {
    }

    public static void startServers() throws Exception {
        // No native libraries or GL here: the room's effect fragment is made without them.
        GdxNativesLoader.disableNativesLoading = true;
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /** Logs in a seeded user as AppStartTest does (token "tk-ID"). */
    public static void login(long id, String nick) {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-" + id;
        info.mYKTK = "yk-" + id;
        info.mUserID = id;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"" + id + "\",\"nickName\":\"" + nick + "\"}");
    }

    /** From the home page, opens the room link as its list does, and runs the room page it starts. */
    public static ActivityController<ViewerLiveHouseActivity> enter(long roomId) {
        System.out.println("E0 " + System.currentTimeMillis());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The home page connects the private message client before its list is shown.
        RongIMClient.init(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("E1 " + System.currentTimeMillis());
        AppProtocolManager.jumpActivityByProtocol(home, "lf://room/" + roomId + "?rt=0");
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(started != null && ViewerLiveHouseActivity.class.getName().equals(started.getComponent().getClassName()));
        ActivityController<ViewerLiveHouseActivity> room = Robolectric.buildActivity(ViewerLiveHouseActivity.class, started).setup();
        idle(1000);
        return room;
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
