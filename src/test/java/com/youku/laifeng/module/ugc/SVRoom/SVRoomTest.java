package com.youku.laifeng.module.ugc.SVRoom;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.ugc.widget.LFLiteVideoView;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The short-video room against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SVRoomTest {

    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @Before
    public void login() {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-20001";
        info.mYKTK = "yk-20001";
        info.mUserID = 20001;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"20001\",\"nickName\":\"viewer\"}");
    }

    /** EventBus outlives the test: the screens started leave it. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    @Test
    public void watchFromLink() throws Exception {
        SVRoomActivity room = open("garbeto://shortvideo/301");
        assertEquals("今晚的练习", ((TextView) room.findViewById(R.id.textViewSVRoomDesc)).getText().toString());
        assertTrue(video(room).isPlaying());
        // The rights come in their own answer.
        long end = System.currentTimeMillis() + 10000;
        while (room.getRole() != 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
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

    @Test
    public void likeCommentAndFollowAreKept() throws Exception {
        // The home screen, under the room, sends the praise: only this test's one may listen, as
        // earlier tests' home screens can't be destroyed (that ends the process).
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new java.util.ArrayList<Object>(((java.util.Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof HomeActivityV3) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class).setup().get();
        SVRoomActivity room = open("garbeto://shortvideo/303");
        long likes = room.getRoomInfo().video.ln;
        long comments = room.getRoomInfo().video.cn;
        View drawer = room.findViewById(R.id.slidingDrawer);
        // The first visit's guide takes two taps.
        room.findViewById(R.id.guideSVRoomParent).performClick();
        room.findViewById(R.id.guideSVRoomParent).performClick();
        tap(drawer);
        tap(drawer);
        room.findViewById(R.id.textComment).performClick();
        TextView edit = (TextView) room.findViewById(R.id.svroom_send_edit);
        room.findViewById(R.id.svroom_send_button).performClick();
        edit.setText("好看");
        room.findViewById(R.id.svroom_send_button).performClick();
        room.findViewById(R.id.textViewFollow).performClick();
        for (int i = 0; i < 30 && room.findViewById(R.id.textViewFollow).getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        try {
            SVRoomInfo after = open("garbeto://shortvideo/303").getRoomInfo();
            assertTrue(after.video.liked);
            assertEquals(likes + 1, after.video.ln);
            assertEquals(comments + 1, after.video.cn);
            assertTrue(after.owner.attention);
        } finally {
            unfollowOwnerOf303(room);
            // Destroying home ends the process.
            EventBus.getDefault().unregister(home);
        }
    }

    /** Unfollows again to leave the seeded follows as they were. */
    private static void unfollowOwnerOf303(SVRoomActivity room) throws InterruptedException {
        final boolean[] done = new boolean[1];
        LFHttpClient.getInstance().post(room, RestAPI.getInstance().LF_CANCEL_ATTENTION_POST,
                new LFHttpClient.ParamsBuilder().add("id", 10003).add("rid", 0).build(), new LFHttpClient.RequestListener<String>() {
                    @Override public void onCompleted(LFHttpClient.OkHttpResponse<String> response) { done[0] = response.isSuccess(); }
                    @Override public void onException(LFHttpClient.OkHttpResponse<String> response) { }
                });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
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
        ActivityController<SVRoomActivity> controller = Robolectric.buildActivity(SVRoomActivity.class, intent).setup();
        STARTED.add(controller);
        SVRoomActivity room = controller.get();
        waitFor(room, room.getBusinessId());
        return room;
    }

    /** Drags the room by fraction of its height (up: negative), and waits for the video it shows. */
    private static void swipe(SVRoomActivity room, float fraction) throws InterruptedException {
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

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(SVRoomActivity room, long bid) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !(room.getRoomInfo() != null && room.getRoomInfo().video.id == bid && video(room).isPlaying()); ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    static LFLiteVideoView video(SVRoomActivity room) {
        return (LFLiteVideoView) room.findViewById(R.id.lf_lite_video);
    }
}
