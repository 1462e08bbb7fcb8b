/*
 * Opens recorded shows through their links under Robolectric against a local server, with the
 * player's duration set to six seconds by a system property before each test and cleared after it.
 * open sends a link through AppProtocolManager, checks which replay screen it starts, builds that
 * screen and records its controller in sOpened, so clear can destroy every replay the test made.
 * The timing tests advance the main looper and sleep in real time together, sampling the chat list
 * or danmaku midway and again at the end, turned into strings by lines and texts. The delete test
 * logs in as the owner and checks the finished screen's result code and that opening the replay
 * again finishes at once.
 */
package com.youku.laifeng.module.room.replay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.youku.laifeng.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.ShadowGraphicsWithoutGl;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.replay.activity.MultiBroadcastReplayActivity;
import com.youku.laifeng.module.room.replay.activity.ReplayActivity;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.await;
import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Replays of single-anchor shows opened from their links: the recorded messages in time, deleting one's own and no other's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGraphicsWithoutGl.class)
public class ReplayTest {

    /** The replays opened, ended after each test so that their effect layers leave the bus. */
    private static final List<ActivityController<?>> sOpened = new ArrayList<ActivityController<?>>();

    /**
     * Started once for the class; all three tests share its data, including the replay the last
     * test deletes.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /**
     * Runs before every test, so both the natives switch and the six-second duration are in place
     * before any replay is opened.
     */
    @Before
    public void replaysLastSixSeconds() {
        GdxNativesLoader.disableNativesLoading = true;
        System.setProperty(IjkMediaPlayer.DURATION_SETTING, "6000");
    }

    @After
    public void clear() {
        // Clearing the property stops the six-second duration from reaching tests in other
        // classes.
        System.clearProperty(IjkMediaPlayer.DURATION_SETTING);
        // Every replay goes through pause, stop and destroy; the static list is then emptied so
        // the next test starts with none.
        for (ActivityController<?> replay : sOpened) {
            replay.pause().stop().destroy();
        }
        sOpened.clear();
    }

    @Test
    public void recordedMessagesAppearInTimeWithTheVideo() throws Exception {
        login(20001, "user");
        ReplayActivity replay = open("lf://replay/5001?rt=0");
        final ListAdapter chat = ((ListView) ((ChatBox) replay.findViewById(R.id.chatBox)).getChildAt(0)).getAdapter();
        // The clock goes no faster than the replay timer's real one, so it sees every half second.
        List<String> seen = new ArrayList<String>();
        // Fifty-five steps, each advancing the looper 100 ms and sleeping 100 ms of real time, so
        // both clocks move about 5.5 s; the chat is sampled at the step where ms is 2000 and once
        // more after the loop.
        for (int ms = 0; ms < 5500; ms += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            if (ms == 2000) {
                seen.add(lines(chat).toString());
            }
        }
        seen.add(lines(chat).toString());
        // One line by two seconds and three by the end, in recorded order; chat lines join name
        // and text with ": ".
        assertEquals("[[阿杰: 晚上好], [阿杰: 晚上好, 糖糖: 来听歌了, 阿杰: 这首好听]]", seen.toString());
        // Only the replay's anchor may delete it.
        assertFalse(replay.findViewById(R.id.iv_delete).isShown());
    }

    @Test
    public void multiAnchorReplayShowsItsMessagesAsDanmaku() throws Exception {
        login(20001, "user");
        MultiBroadcastReplayActivity replay = open("lf://replay/5002?rt=9", MultiBroadcastReplayActivity.class);
        DanmakuView danmu = (DanmakuView) replay.findViewById(R.id.danmu);
        List<String> seen = new ArrayList<String>();
        // Forty steps advance the looper 100 ms each but sleep only 50 ms, about 4 s of looper
        // time; the danmaku are sampled at 2500 and after the loop.
        for (int ms = 0; ms < 4000; ms += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            if (ms == 2500) {
                seen.add(texts(danmu).toString());
            }
        }
        seen.add(texts(danmu).toString());
        // Danmaku text joins name and text with " : ", spaces on both sides, unlike the chat list.
        assertEquals("[[小鹿姐姐 : 加油], [小鹿姐姐 : 加油, 阿杰 : 跳得真好]]", seen.toString());
    }

    @Test
    public void ownerDeletesTheReplay() throws Exception {
        // User 10003 is the account for which replay 5003 shows the delete button, which the first
        // wait checks.
        login(10003, "user");
        final ReplayActivity replay = open("lf://replay/5003?rt=0");
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replay.findViewById(R.id.iv_delete).isShown();
            }
        }));
        // The delete icon opens a confirmation dialog whose tv_replay_delete view confirms.
        replay.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_replay_delete).performClick();
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replay.isFinishing();
            }
        }));
        // The replay screen must finish with result code 153 after the deletion.
        assertEquals(153, Shadows.shadowOf(replay).getResultCode());

        // The replay is gone on the server, so opening its link again must end with the screen
        // finishing by itself.
        final ReplayActivity again = open("lf://replay/5003?rt=0");
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        }));
    }

    /**
     * Single-anchor replays open in ReplayActivity; the multi-anchor test passes its screen class
     * explicitly.
     */
    private static ReplayActivity open(String link) {
        return open(link, ReplayActivity.class);
    }

    private static <T extends Activity> T open(String link, Class<T> screen) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Links that follow another within a second are dropped; the clock restarts with each test.
        ReflectionHelpers.setStaticField(AppProtocolManager.class, "mLastTime", -1000L);
        // The guard reset just above lets this link through even when it follows another within
        // the same test.
        AppProtocolManager.jumpActivityByProtocol(home, link);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        // Fails straight away when the link routes to a different screen than the one expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> replay = Robolectric.buildActivity(screen, started).setup();
        // Recorded before returning so clear destroys the replay even if the test fails after this
        // point.
        sOpened.add(replay);
        return replay.get();
    }

    /**
     * Collects the text of every danmaku in the view's order for one string comparison.
     */
    private static List<String> texts(DanmakuView view) {
        List<String> texts = new ArrayList<String>();
        for (BaseDanmaku danmaku : view.getDanmakus()) {
            texts.add(danmaku.text.toString());
        }
        return texts;
    }

    /**
     * Collects each adapter item's toString in position order; an empty adapter gives an empty
     * list.
     */
    private static List<String> lines(ListAdapter adapter) {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add(adapter.getItem(i).toString());
        }
        return lines;
    }
}
