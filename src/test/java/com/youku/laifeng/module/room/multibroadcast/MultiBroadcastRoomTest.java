package com.youku.laifeng.module.room.multibroadcast;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.imareawidget.landscape.input.InputDialog;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.ShadowGraphicsWithoutGl;
import com.youku.laifeng.lib.roomwidgets.multilive.bottombar.MultiBroadcastBottomBar;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import lfserver.LfServer;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A viewer opens the seeded multi-anchor room from its link, chats in it and picks an anchor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGraphicsWithoutGl.class)
public class MultiBroadcastRoomTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    public static class Connection {
        volatile boolean connected;

        public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
            connected = true;
        }
    }

    @Test
    public void opensFromLinkChatsAndPicksAnAnchor() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        login(20001);
        final Connection connection = new Connection();
        EventBus.getDefault().register(connection);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Links that follow another within a second are dropped; the clock restarts with each test.
        ReflectionHelpers.setStaticField(AppProtocolManager.class, "mLastTime", -1000L);
        AppProtocolManager.jumpActivityByProtocol(home, "lf://room/1003?rt=9");
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MultiBroadcastActivity.class.getName(), started.getComponent().getClassName());
        MultiBroadcastActivity room = Robolectric.buildActivity(MultiBroadcastActivity.class, started).setup().get();
        final DanmakuView danmu = (DanmakuView) room.findViewById(R.id.danmu);
        final MultiBroadcastBottomBar bottomBar = (MultiBroadcastBottomBar) room.findViewById(R.id.bottomBar);
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connection.connected && bottomBar.getTalkView().isShown();
            }
        }));
        EventBus.getDefault().unregister(connection);
        assertTrue(room.findViewById(R.id.mutiBroadcastInteractWebview).isShown());

        bottomBar.getTalkView().performClick();
        ViewGroup editBox = ((InputDialog) ShadowDialog.getLatestDialog()).getEditBoxView4BroadCast();
        ((EditText) editBox.getChildAt(0)).setText("大家好");
        editBox.getChildAt(1).performClick();
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !danmu.getDanmakus().isEmpty();
            }
        }));
        assertEquals("看客小王 : 大家好", danmu.getDanmakus().get(0).text.toString());

        ShadowDialog.getLatestDialog().dismiss();
        bottomBar.getToggleView().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        room.findViewById(R.id.multiliveInteractSelectActor).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog actors = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, actors.getListView().getAdapter().getCount());
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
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

    private static void login(long id) {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-" + id;
        info.mYKTK = "yk-" + id;
        info.mUserID = id;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"" + id + "\",\"nickName\":\"viewer\"}");
    }
}
