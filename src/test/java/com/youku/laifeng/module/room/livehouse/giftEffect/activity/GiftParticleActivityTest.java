/*
 * Tests the gift particle overlay started by giftParticleActivity.launch. The first launch starts
 * the overlay activity. Later launches, while it is up, reach it without starting a new activity
 * and raise its runningCount. The test counts BROADCAST_PARTICLE_OVER broadcasts, checks that the
 * back key finishes the screen below, and checks that finishing the overlay clears its static
 * instance. The second test calls the effect view's private finish listener directly to check the
 * close timers. libGDX's GL check is shadowed to true, and native loading is switched off, so the
 * overlay's GL view can be built on the JVM.
 */
package com.youku.laifeng.module.room.livehouse.giftEffect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.youku.laifeng.module.room.livehouse.giftEffect.widget.GiftParticleEffectView;
import com.youku.laifeng.module.room.livehouse.giftEffect.widget.GiftParticleEffectView.ParticleAnimationType;
import com.youku.lfvideo.app.modules.lobby.activity.ToAcceptTheAwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The gift particle overlay: started by launch() over a screen, fed and ended by its local
 * broadcasts, and passing the back key on to the screen below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GiftParticleActivityTest.ShadowGdxGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GiftParticleActivityTest {

    /** Robolectric has no EGL to ask: the device here is taken to offer OpenGL ES 2.0. */
    @Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
    public static class ShadowGdxGraphics {
        /**
         * Tells libGDX's Android backend that OpenGL ES 2.0 is available.
         */
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Test
    public void overlayStartsTakesMoreEffectsByBroadcastAndFinishes() {
        // Android's libGDX natives don't load here.
        GdxNativesLoader.disableNativesLoading = true;
        // Counts the overlay's over broadcasts heard on the local broadcast manager.
        final int[] over = new int[1];
        ToAcceptTheAwardActivity below = Robolectric.buildActivity(ToAcceptTheAwardActivity.class).setup().get();
        LocalBroadcastManager.getInstance(below).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                over[0]++;
            }
        }, new IntentFilter(giftParticleActivity.BROADCAST_PARTICLE_OVER));

        giftParticleActivity.launch(below, giftParticleActivity.GIFT_PARTICLETYPE_FIRE,
                giftParticleActivity.GIFT_PATHTYPE_INTER, "gift/fire.p", 2000);
        Intent started = Shadows.shadowOf(below).getNextStartedActivity();
        giftParticleActivity overlay = Robolectric.buildActivity(giftParticleActivity.class, started).setup().get();
        // The built overlay is registered as the static instance and is running one effect.
        assertEquals(overlay, giftParticleActivity.getInstance());
        assertEquals(1, overlay.runningCount);
        // Advances 400 ms of main-looper time. By then the overlay has sent its first over
        // broadcast.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(1, over[0]);

        // While it is up, a second effect goes to it by broadcast.
        giftParticleActivity.launch(below, giftParticleActivity.GIFT_PARTICLETYPE_WATER_BOX2,
                giftParticleActivity.GIFT_PATHTYPE_INTER, "gift/water.p", 2000);
        ShadowLooper.idleMainLooper();
        // No new activity is started for the second effect. Instead the running overlay counts two
        // effects.
        assertNull(Shadows.shadowOf(below).getNextStartedActivity());
        assertEquals(2, overlay.runningCount);
        assertTrue(giftParticleActivity.isShowing());

        // The back key reaches the screen below.
        overlay.keyDown(Input.Keys.BACK);
        ShadowLooper.idleMainLooper();
        assertTrue(below.isFinishing());

        overlay.finish();
        ShadowLooper.idleMainLooper();
        // Finishing the overlay sends the second over broadcast and clears the static instance.
        assertEquals(2, over[0]);
        assertNull(giftParticleActivity.getInstance());
    }

    @Test
    public void anOverlayClosedByOneOfTwoEndsLeavesTheNextOverlayToItsOwn() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        ToAcceptTheAwardActivity below = Robolectric.buildActivity(ToAcceptTheAwardActivity.class).setup().get();
        giftParticleActivity.launch(below, giftParticleActivity.GIFT_PARTICLETYPE_WATER_BOX1,
                giftParticleActivity.GIFT_PATHTYPE_INTER, "gift/water.p", 2000);
        // The second launch goes to this first overlay, which now runs two effects.
        giftParticleActivity first = Robolectric.buildActivity(giftParticleActivity.class,
                Shadows.shadowOf(below).getNextStartedActivity()).setup().get();
        giftParticleActivity.launch(below, giftParticleActivity.GIFT_PARTICLETYPE_WATER_BOX2,
                giftParticleActivity.GIFT_PATHTYPE_INTER, "gift/water.p", 2000);
        ShadowLooper.idleMainLooper();
        assertEquals(2, first.runningCount);

        // Both effects end half a second apart; the first close comes a second after the first end.
        Field view = giftParticleActivity.class.getDeclaredField("particleEffectView");
        view.setAccessible(true);
        Field listener = GiftParticleEffectView.class.getDeclaredField("onStateListener");
        listener.setAccessible(true);
        GiftParticleEffectView.OnStateListener ends = (GiftParticleEffectView.OnStateListener) listener.get(view.get(first));
        ends.OnFinish(ParticleAnimationType.ANIMATION_TYPE_BOX1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ends.OnFinish(ParticleAnimationType.ANIMATION_TYPE_BOX2);
        // The ends come at 0 ms and 500 ms, and the first overlay is finishing by 1000 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first.isFinishing());

        // The first overlay is finishing, so a third launch starts a new activity.
        giftParticleActivity.launch(below, giftParticleActivity.GIFT_PARTICLETYPE_WATER_BOX3,
                giftParticleActivity.GIFT_PATHTYPE_INTER, "gift/water.p", 2000);
        giftParticleActivity next = Robolectric.buildActivity(giftParticleActivity.class,
                Shadows.shadowOf(below).getNextStartedActivity()).setup().get();
        // The clock reaches 1600 ms, past the time (1500 ms) a close timer for the second end
        // would fire. The new overlay must still be the instance and showing.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(next, giftParticleActivity.getInstance());
        assertTrue(giftParticleActivity.isShowing());
    }
}
