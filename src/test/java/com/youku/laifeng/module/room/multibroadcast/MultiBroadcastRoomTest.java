/*
 * Drives a multi-anchor room end to end under Robolectric against a local server that is started
 * once per class and whose base URL is put in the lf.rest.base property. The first test enters the
 * room through its link. It waits on an EventBus subscriber for the IM socket and on the talk view
 * and interaction widget to show, sends a chat line and checks that it comes back as the first
 * danmaku, then opens the anchor picker and counts its rows. The second test builds the room
 * straight from a room id extra, walks the top bar's menu through pick to check each fragment
 * against the server's data, then shares. Each test stores its controller in mRoom so that leave
 * can tear the room down afterwards.
 */
package com.youku.laifeng.module.room.multibroadcast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.imareawidget.landscape.input.InputDialog;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.ShadowGraphicsWithoutGl;
import com.youku.laifeng.lib.roomwidgets.multilive.bottombar.MultiBroadcastBottomBar;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.components.utils.SocialShareFollowManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import lfserver.LfServer;
import master.flame.danmaku.ui.widget.DanmakuView;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.await;
import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A viewer opens the seeded multi-anchor room from its link, chats in it and picks an anchor; its
 * menu and share answer from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGraphicsWithoutGl.class)
public class MultiBroadcastRoomTest {

    /**
     * Runs once for the class, so both tests talk to the same server instance; the property is set
     * before any room is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /**
     * Each test assigns this before it can fail on the room, and leave dereferences it after every
     * test.
     */
    private ActivityController<MultiBroadcastActivity> mRoom;

    @After
    public void leave() {
        // Takes the room through pause, stop and destroy in lifecycle order so the next test
        // starts without this one's activity still alive.
        mRoom.pause().stop().destroy();
    }

    /**
     * EventBus subscriber that records the IM socket's connection; the flag is volatile so the
     * write made on delivery is seen by whichever thread polls it in await.
     */
    public static class Connection {
        volatile boolean connected;

        /**
         * EventBus of this generation finds handlers by the onEventMainThread name and delivers
         * them on the main thread.
         */
        public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
            connected = true;
        }
    }

    @Test
    public void opensFromLinkChatsAndPicksAnAnchor() throws Exception {
        // Keeps libGDX from loading native libraries, so the room's effect layers can start on the
        // plain test JVM.
        GdxNativesLoader.disableNativesLoading = true;
        login(20001, "viewer");
        final Connection connection = new Connection();
        // Registered before the link is followed so the connected event can't be missed, and
        // unregistered once the wait below succeeds.
        EventBus.getDefault().register(connection);
        // A bare activity acts as the caller of the link, so the intent it starts can be read back
        // from its shadow rather than launched.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Links that follow another within a second are dropped; the clock restarts with each test.
        ReflectionHelpers.setStaticField(AppProtocolManager.class, "mLastTime", -1000L);
        // The link names room 1003; the next assertion checks that it resolves to
        // MultiBroadcastActivity instead of taking that for granted.
        AppProtocolManager.jumpActivityByProtocol(home, "lf://room/1003?rt=9");
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MultiBroadcastActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent gives the room exactly the extras the link produced;
        // setup runs create, start and resume.
        mRoom = Robolectric.buildActivity(MultiBroadcastActivity.class, started).setup();
        MultiBroadcastActivity room = mRoom.get();
        final DanmakuView danmu = (DanmakuView) room.findViewById(R.id.danmu);
        final MultiBroadcastBottomBar bottomBar = (MultiBroadcastBottomBar) room.findViewById(R.id.bottomBar);
        final View widget = room.findViewById(R.id.mutiBroadcastInteractWebview);
        // The interaction widget comes with an answer of its own.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold at once: the socket is connected, the bottom bar's talk view
                // is shown and the interaction widget is shown.
                return connection.connected && bottomBar.getTalkView().isShown() && widget.isShown();
            }
        }));
        EventBus.getDefault().unregister(connection);

        // The talk view opens an InputDialog whose edit box holds the text field as child 0 and
        // the send button as child 1.
        bottomBar.getTalkView().performClick();
        ViewGroup editBox = ((InputDialog) ShadowDialog.getLatestDialog()).getEditBoxView4BroadCast();
        ((EditText) editBox.getChildAt(0)).setText("大家好");
        editBox.getChildAt(1).performClick();
        // The sent line shows up only once the room receives it back, so the danmaku list is
        // polled until it is non-empty.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !danmu.getDanmakus().isEmpty();
            }
        }));
        // The first danmaku is the sender's nickname, a space, a colon, a space, then the text.
        assertEquals("看客小王 : 大家好", danmu.getDanmakus().get(0).text.toString());

        // Dismissing the input dialog first makes the anchor picker the latest dialog when it is
        // looked up.
        ShadowDialog.getLatestDialog().dismiss();
        bottomBar.getToggleView().performClick();
        // One second of main looper time lets the toggle's effects run before the select-actor
        // view is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        room.findViewById(R.id.multiliveInteractSelectActor).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog actors = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's adapter must hold two rows, one for each anchor of the seeded room.
        assertEquals(2, actors.getListView().getAdapter().getCount());
    }

    @Test
    public void menuShowsRankMicAndProgrammeAndShareTakesTheServersText() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        login(20001, "viewer");
        // Here the room is built from an intent carrying only the intent.room.id extra, bypassing
        // the link and its time guard.
        mRoom = Robolectric.buildActivity(MultiBroadcastActivity.class, new Intent().putExtra("intent.room.id", "1003")).setup();
        final MultiBroadcastActivity room = mRoom.get();
        final FragmentManager fragments = room.getSupportFragmentManager();
        // pick returns false until the menu lists that label, so await keeps reopening the menu
        // until the room's data has filled it.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pick(room, "节目详情");
            }
        }));
        // Runs the click's pending work so the programme dialog fragment exists before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        WebView programme = (WebView) fragments.findFragmentByTag("ActiveDialogFragment").getView()
                .findViewById(R.id.multiliveActiveWeb);
        // The programme WebView must have loaded the page that the server gives for room 1003.
        assertEquals("http://act.liveshow.example/programme/1003.html", Shadows.shadowOf(programme).getLastLoadedUrl());

        assertTrue(pick(room, "麦序"));
        ShadowLooper.idleMainLooper();
        // The mic fragment is tagged with the room id itself rather than a class name.
        TextView onMic = (TextView) fragments.findFragmentByTag("1003").getView().findViewById(R.id.multiliveMicName);
        assertEquals("小鹿姐姐", onMic.getText().toString());

        assertTrue(pick(room, "排行榜"));
        ShadowLooper.idleMainLooper();
        final ListView ranks = (ListView) fragments.findFragmentByTag("ActorListFragment").getView()
                .findViewById(R.id.multiliveActorList);
        // The rank list fills from its own answer, so its count is polled; items are fastjson
        // objects read by their nickName key.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ranks.getAdapter().getCount() == 2;
            }
        }));
        assertEquals("糖糖", ((JSONObject) ranks.getAdapter().getItem(0)).getString("nickName"));

        ((MultiBroadcastBottomBar) room.findViewById(R.id.bottomBar)).getShareView().performClick();
        // The share dialog appears only after its own answer, so its showing state is polled.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocialShareFollowManager.getInstance().isDialogShowing();
            }
        }));
        // Tapping the weixin target logs title, text and link under the ShareAction tag, joined by
        // " / ", and the first such log line is compared by prefix.
        SocialShareFollowManager.getInstance().getDialog().findViewById(R.id.lf_share_weixin).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith(
                "share to WEIXIN: 糖糖正在直播 / 糖糖正在直播「双人舞台」，快来看！ / http://v.live.example/1003/m"));
    }

    /** Opens the top bar's "more" menu and taps the entry labelled so, if it is there. */
    private static boolean pick(Activity room, String label) {
        // Each call taps the more button again, so a new popup is shown and is the one returned as
        // the latest.
        room.findViewById(R.id.multiliveTopMore).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        // Rows without an R.id.content view are skipped; the first row whose text equals the label
        // is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView content = (TextView) items.getChildAt(i).findViewById(R.id.content);
            if (content != null && label.equals(content.getText().toString())) {
                items.getChildAt(i).performClick();
                return true;
            }
        }
        // With no match the popup is dismissed, so the caller's next try opens a fresh menu on a
        // clean screen.
        menu.dismiss();
        return false;
    }
}
