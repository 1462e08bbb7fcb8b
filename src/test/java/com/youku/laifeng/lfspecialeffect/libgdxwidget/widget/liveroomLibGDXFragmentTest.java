/*
 * Robolectric test that opens multi-broadcast room 1003 as a logged-in viewer and checks the
 * effects fragment the room embeds. The room has forced Box2D off in its effect view, and one
 * praise tap puts exactly one render entry, with the store path balloon_self, in that view's
 * queue. ShadowGraphicsWithoutGl, named in @Config, hands libGDX a plain view, so no GL surface or
 * GL thread is needed. Servers start once per class, and each test stores its controller in mRoom
 * so the @After method can tear the room down.
 */
package com.youku.laifeng.lfspecialeffect.libgdxwidget.widget;

import android.content.Intent;

import com.youku.laifeng.lib.roomwidgets.multilive.bottombar.MultiBroadcastBottomBar;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.RoomTestSupport;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.await;
import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The effects layer as a room embeds it: a praise tap reaches its balloon queue; the room keeps Box2D off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGraphicsWithoutGl.class)
public class liveroomLibGDXFragmentTest {

    /**
     * Kept so leave() can pause, stop and destroy the room after each test.
     */
    private ActivityController<MultiBroadcastActivity> mRoom;

    @BeforeClass
    public static void startServers() throws Exception {
        RoomTestSupport.startServers();
    }

    @After
    public void leave() {
        mRoom.pause().stop().destroy();
    }

    @Test
    public void praiseInTheRoomQueuesItsBalloon() throws Exception {
        login(20001, "viewer");
        // setup() takes the activity through create, start and resume; the room id travels as a
        // string extra.
        mRoom = Robolectric.buildActivity(MultiBroadcastActivity.class, new Intent().putExtra("intent.room.id", "1003")).setup();
        final MultiBroadcastActivity room = mRoom.get();
        // The room adds its effects layer a while after its info arrives.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.m_libgdxFragment != null && room.m_libgdxFragment.getView() != null;
            }
        }));
        // libgdxView is a private field, so it is read by reflection.
        final liveroomLibGDXEffectView view = ReflectionHelpers.getField(room.m_libgdxFragment, "libgdxView");
        assertTrue((Boolean) ReflectionHelpers.getField(view, "m_isForceCloseBox2D"));

        ((MultiBroadcastBottomBar) room.findViewById(R.id.bottomBar)).getPraiseView().performClick();
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the queue to hold exactly one entry, the one the single tap added.
                return view.mPutRenderInfos.size() == 1;
            }
        }));
        assertEquals("balloon_self", view.mPutRenderInfos.get(0).storePath);
    }
}
