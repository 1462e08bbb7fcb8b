/*
 * Drives one viewer through the show room against servers started once for the class. The viewer
 * logs in, enters a room from the home list and waits for four signs that it is up: the room's
 * name, the number 1001, the player's guide view and the chat socket. The viewer then swipes the
 * sliding drawer upward and waits for another room number. Each condition goes to await as a
 * lambda, and the test asserts what await returns. After each test the viewer leaves the room.
 */
package com.youku.laifeng.module.room.livehouse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.*;
import static org.junit.Assert.assertTrue;

/** A viewer enters a seeded show room from the home list, watches it and swipes to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ViewerRoomTest {

    /**
     * Static and run once, so every test in the class shares the same servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    @After
    public void leaveRoom() {
        leave();
    }

    @Test
    public void entersWatchesAndSwipesToTheNextRoom() throws Exception {
        LobbyTests.login(20001, "看客小王");
        final ViewerLiveHouseActivity room = enterFromHome("小鹿姐姐").get();
        assertTrue(await(() -> texts(room).contains("小鹿姐姐") && texts(room).contains("房间号：1001")));
        // The player started: its guide shows and the loading view is gone.
        assertTrue(await(() -> room.findViewById(R.id.guide_sop).isShown()));
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));

        // The swipe runs from 80% of the drawer's height up to 30%, down its middle, over 100 ms.
        // For a 1000-pixel drawer it goes from y 800 to y 300.
        View drawer = room.findViewById(R.id.slidingDrawer);
        long t = SystemClock.uptimeMillis();
        float x = drawer.getWidth() / 2f;
        float y = drawer.getHeight() * 0.8f;
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - drawer.getHeight() / 2f, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - drawer.getHeight() / 2f, 0));
        // The second check makes sure a new room number took the old one's place, not that the
        // label simply went away.
        assertTrue(await(() -> !texts(room).contains("房间号：1001") && texts(room).toString().contains("房间号：")));
    }
}
