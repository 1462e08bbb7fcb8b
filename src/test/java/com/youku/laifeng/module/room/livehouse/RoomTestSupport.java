package com.youku.laifeng.module.room.livehouse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.lfvideo.app.application.manager.EnterRoomLogic;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertTrue;

/** Test helpers: the servers, a logged-in viewer, entering a room by its link, waiting. */
public final class RoomTestSupport {

    private static ActivityController<ViewerLiveHouseActivity> sRoom;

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

    /** From the home page, opens a show room (type 0) as its list does and runs the room page it starts. */
    public static ActivityController<ViewerLiveHouseActivity> enter(long roomId) {
        // The home page connects the private message client before its list is shown.
        RongIMClient.init(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EnterRoomLogic.getInstance().jumpToActivityByRoomType(home, String.valueOf(roomId), null, "", 0, "", 0, null, 0);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(started != null && ViewerLiveHouseActivity.class.getName().equals(started.getComponent().getClassName()));
        ActivityController<ViewerLiveHouseActivity> room = Robolectric.buildActivity(ViewerLiveHouseActivity.class, started).setup();
        sRoom = room;
        idle(1000);
        return room;
    }

    /** On the home screen the app starts on, taps the live card of this anchor and runs the room it opens. */
    public static ActivityController<ViewerLiveHouseActivity> enterFromHome(final String anchor) throws Exception {
        RongIMClient.init(RuntimeEnvironment.getApplication());
        // The home screen is left running: its end quits the app.
        final HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.content).findViewById(R.id.viewPager);
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2));
        pager.setCurrentItem(1);
        final Fragment live = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(await(() -> live.getView() != null && find(live.getView(), anchor) != null));
        click(live.getView(), anchor);
        Intent started = LobbyTests.nextStarted(home, ViewerLiveHouseActivity.class);
        assertTrue(started != null);
        sRoom = Robolectric.buildActivity(ViewerLiveHouseActivity.class, started).setup();
        idle(1000);
        return sRoom;
    }

    /** Leaves the room entered last (call it @After): its page, bus subscribers and socket end. */
    public static void leave() {
        if (sRoom != null) {
            sRoom.get().finish();
            sRoom.pause().stop().destroy();
            sRoom = null;
        }
    }

    /** The replacement server's store, whose lock guards its records. */
    public static Object serverStore() throws Exception {
        Field store = LfServer.class.getDeclaredField("sStore");
        store.setAccessible(true);
        return store.get(null);
    }

    /** The server's record of the user, to read and restore what a test spends. */
    public static JSONObject serverUser(long id) throws Exception {
        Object store = serverStore();
        Field data = store.getClass().getDeclaredField("data");
        data.setAccessible(true);
        for (Object o : ((JSONObject) data.get(store)).getJSONArray("users")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(id);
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

    /** Clicks the shown view with this text, or the nearest parent of it that takes clicks. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The lines of the room's chat box. */
    public static List<String> chatLines(Activity room) {
        ListView list = (ListView) ((ViewGroup) room.findViewById(R.id.chatBox)).getChildAt(0);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(list.getAdapter().getItem(i).toString());
        }
        return lines;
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
