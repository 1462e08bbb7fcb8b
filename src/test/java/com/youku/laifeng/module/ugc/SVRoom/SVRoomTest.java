package com.youku.laifeng.module.ugc.SVRoom;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.ugc.widget.LFLiteVideoView;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The short-video room against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SVRoomTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @Before
    public void login() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-20001";
        info.mYKTK = "yk-20001";
        info.mUserID = 20001;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"20001\",\"nickName\":\"viewer\"}");
    }

    @Test
    public void watchFromLink() throws Exception {
        SVRoomActivity room = open("garbeto://shortvideo/301");
        assertEquals("今晚的练习", ((TextView) room.findViewById(R.id.textViewSVRoomDesc)).getText().toString());
        assertTrue(video(room).isPlaying());
        assertEquals(2, room.getRole());
    }

    @Test
    public void swipeToNextAndPrevious() throws Exception {
        SVRoomActivity room = open("garbeto://shortvideo/301");
        swipe(room, -0.5f);
        assertEquals(304, room.getBusinessId());
        assertEquals(304, room.getRoomInfo().video.id);
        assertTrue(video(room).isPlaying());
        swipe(room, 0.5f);
        assertEquals(301, room.getRoomInfo().video.id);
    }

    /** Opens link as the app does, and waits for the video's info and playback. */
    static SVRoomActivity open(String link) throws Exception {
        // A link within a second of the last one is dropped, and an earlier test's time stays.
        Field lastTime = AppProtocolManager.class.getDeclaredField("mLastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppProtocolManager.jumpActivityByProtocol(caller, link);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        SVRoomActivity room = Robolectric.buildActivity(SVRoomActivity.class, intent).setup().get();
        waitFor(room, room.getBusinessId());
        return room;
    }

    /** Drags the room by fraction of its height (up: negative), and waits for the video it shows. */
    private static void swipe(SVRoomActivity room, float fraction) {
        View drawer = room.findViewById(R.id.slidingDrawer);
        float x = drawer.getWidth() / 2f;
        float y = drawer.getHeight() / 2f;
        float dy = drawer.getHeight() * fraction;
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        long before = room.getBusinessId();
        for (int i = 0; i < 10 && room.getBusinessId() == before; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        waitFor(room, room.getBusinessId());
    }

    private static void waitFor(SVRoomActivity room, long bid) {
        for (int i = 0; i < 50 && !(room.getRoomInfo() != null && room.getRoomInfo().video.id == bid && video(room).isPlaying()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static LFLiteVideoView video(SVRoomActivity room) {
        return (LFLiteVideoView) room.findViewById(R.id.lf_lite_video);
    }
}
