/*
 * Runs the room effects' logic on the JVM. The balloon logic posts one BalloonCurAddEvent per
 * balloon on EventBus, the viewer's own at once and others one after another. Box2DBusinessLogic
 * tells its fragment to draw stars alternating left and right, and Box2dSenserLogic sets the
 * world's gravity from accelerometer readings while it listens. The effect view's box2dRender
 * steps bodies that fall onto its walls and removes them when their lifetimes end. The recorders'
 * lists are synchronized and polled by waitFor because the logic fills them from other threads.
 * The view test swaps Gdx.app and Gdx.graphics for proxies and restores them in finally.
 */
package com.youku.laifeng.lfspecialeffect.libgdxwidget.business_logic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.youku.laifeng.baselib.event.effect.BalloonEffectEvents;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXEffectView;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The room effects' logic on the JVM: praise balloons, star drops, and the sensor that turns the
 * Box2D world's gravity (Box2D's desktop natives; all Box2D tests stay in this class).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectLogicTest {

    @Before
    public void natives() {
        // Android's libGDX natives don't load here; Box2D's desktop ones do.
        GdxNativesLoader.disableNativesLoading = true;
        // On 64-bit ARM hosts the loader flags are set so that the matching desktop Box2D build is
        // chosen.
        if ("aarch64".equals(System.getProperty("os.arch"))) {
            SharedLibraryLoader.isARM = true;
            SharedLibraryLoader.is64Bit = true;
        }
    }

    @Test
    public void ownBalloonRisesAtOnceOthersWaitInLineNoneAfterStop() throws Exception {
        BalloonRecorder recorder = new BalloonRecorder();
        EventBus.getDefault().register(recorder);
        try {
            // Built with a null argument, so its output is observed only through EventBus.
            BalloonParticleBusinessLogic logic = new BalloonParticleBusinessLogic(null);
            logic.startLogic();
            // The viewer's own balloon is posted at once, before any waiting.
            logic.addBalloon(true);
            assertEquals(Collections.singletonList(true), recorder.selfs);
            // The three other balloons follow in turn. The fourth event arriving at least 400 ms
            // after start shows they are spaced out rather than posted together.
            long start = System.currentTimeMillis();
            for (int i = 0; i < 3; i++) {
                logic.addBalloon(false);
            }
            waitFor(recorder.selfs, 4);
            assertEquals(false, recorder.selfs.get(3));
            assertTrue(System.currentTimeMillis() - start >= 400);

            // After clean and stopLogic no balloon of either kind is posted, so the count stays at
            // 4 after 300 ms.
            logic.clean();
            logic.stopLogic();
            logic.addBalloon(true);
            logic.addBalloon(false);
            Thread.sleep(300);
            assertEquals(4, recorder.selfs.size());
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
    }

    @Test
    public void starsAreThrownFromLeftAndRightInTurnNoneAfterClean() throws Exception {
        StarRecorder fragment = new StarRecorder();
        Box2DBusinessLogic logic = new Box2DBusinessLogic(fragment);
        logic.startLogic();
        // Asks for three own stars, and the sides alternate starting from the left.
        logic.addStarLogic(true, 3);
        waitFor(fragment.sides, 3);
        assertEquals(java.util.Arrays.asList("left self", "right self", "left self"), fragment.sides);

        // Forty other stars are asked for and clean is called at once, so at most one more star
        // may already have been drawn.
        logic.addStarLogic(false, 40);
        logic.clean();
        Thread.sleep(300);
        assertTrue(fragment.sides.size() <= 4);
        logic.stopLogic();
    }

    @Test
    public void tiltingTheDeviceTurnsGravity() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        // Gravity starts at (0, -90), and a dynamic circle of radius 1 shows the effect of any
        // change.
        World world = new World(new Vector2(0, -90), true);
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(def);
        CircleShape shape = new CircleShape();
        shape.setRadius(1f);
        body.createFixture(shape, 1f);
        shape.dispose();

        Box2dSenserLogic logic = new Box2dSenserLogic(world, RuntimeEnvironment.getApplication());
        logic.startListener();
        // Held upright, then laid on its right side: the screen's left is down.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{SensorManager.GRAVITY_EARTH, 0, 0}).build());
        // An x reading of +g becomes gravity (-90, 0), which keeps the magnitude 90 but turns it
        // toward the screen's left.
        assertEquals(-90f, world.getGravity().x, 0.01f);
        assertEquals(0f, world.getGravity().y, 0.01f);
        // Ten steps of 1/60 s under x = -90 move the body about 90 × (1/60)² × 55 ≈ 1.4 units left
        // with Box2D's velocity-first update, which is past -1.
        for (int i = 0; i < 10; i++) {
            world.step(1 / 60f, 6, 2);
        }
        assertTrue(body.getPosition().x < -1f);

        // Once the listener is stopped, an opposite reading leaves the gravity as it was.
        logic.stopListener();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{-SensorManager.GRAVITY_EARTH, 0, 0}).build());
        assertEquals(-90f, world.getGravity().x, 0.01f);
        world.dispose();
    }

    @Test
    public void starAndGiftFallOntoTheGroundAndGoWhenTheirLifeEnds() {
        // The view's world as box2DInit builds it on a 1080x1920 screen, without its GL batch and
        // textures; frames come at 60 a second through box2dRender.
        Application app = Gdx.app;
        // The originals are saved for the finally block because the Gdx fields are static and
        // shared by later tests.
        Graphics graphics = Gdx.graphics;
        // The proxy answers width 1080, height 1920 and delta time 1/60 s, and every other method
        // returns null.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[]{Graphics.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                return name.equals("getWidth") ? (Object) 1080 : name.equals("getHeight") ? (Object) 1920 : name.equals("getDeltaTime") ? (Object) (1 / 60f) : null;
            }
        });
        // The application proxy only hands back the proxy graphics.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getName().equals("getGraphics") ? Gdx.graphics : null;
            }
        });
        liveroomLibGDXEffectView view = new liveroomLibGDXEffectView(RuntimeEnvironment.getApplication());
        World world = new World(new Vector2(0, -90), true);
        try {
            // Its sized constructor multiplies matrices natively; the view reads only the viewport.
            OrthographicCamera camera = new OrthographicCamera();
            // At 30 pixels per unit the viewport is 1080/30 = 36 by 1920/30 = 64 units, and half
            // the height, 32, matches the ground's y = -32.
            camera.viewportWidth = 1080 / 30f;
            camera.viewportHeight = 1920 / 30f;
            // The camera and world fields are set by reflection, followed by the ground and the
            // two walls.
            ReflectionHelpers.setField(view, "camera", camera);
            ReflectionHelpers.setField(view, "world", world);
            for (String wall : new String[]{"box2dAddground", "box2dAddleftwall", "box2dAddrighttwall"}) {
                ReflectionHelpers.callInstanceMethod(view, wall);
            }
            // The sensor logic is made on the same world but never started, so gravity stays at
            // (0, -90).
            ReflectionHelpers.setField(view, "m_box2dSenserLogic", new Box2dSenserLogic(world, RuntimeEnvironment.getApplication()));

            view.addStar(true, false);
            view.addGift(5, 3f);
            // This is the view's own list, so later checks see the removals.
            List<Body> bodies = ReflectionHelpers.getField(view, "m_ballBodys");
            assertEquals(2, bodies.size());
            // Five bodies are the ground, the two walls, the star and the gift, and three remain
            // at the end.
            assertEquals(5, world.getBodyCount());
            Body star = bodies.get(0);
            Body gift = bodies.get(1);
            float giftTop = gift.getPosition().y;
            // The gift starts above y = 32, the top of the viewport.
            assertTrue(giftTop > 32);

            // Thirty frames is 0.5 s, and falling from rest under 90 drops about 90 × (1/60)² ×
            // 465 ≈ 11.6 units, more than 10.
            frames(view, 30);
            assertTrue(gift.getPosition().y < giftTop - 10);
            // After 2 s both are down in the lower half, held above the ground at y = -32.
            frames(view, 90);
            assertTrue(gift.getPosition().y < 0 && gift.getPosition().y > -32);
            assertTrue(star.getPosition().y < 0 && star.getPosition().y > -32);
            // The gift lives 3 s, the star 7 s.
            frames(view, 65);
            // After 185 frames, about 3.1 s, the gift's 3 s life has ended and only the star
            // remains.
            assertEquals(1, bodies.size());
            assertFalse(bodies.contains(gift));
            // With 245 more frames the total reaches 430, about 7.2 s, which is past the star's 7
            // s.
            frames(view, 245);
            assertTrue(bodies.isEmpty());
            // Only the ground and the two walls are left in the world.
            assertEquals(3, world.getBodyCount());
        } finally {
            world.dispose();
            Gdx.app = app;
            Gdx.graphics = graphics;
        }
    }

    /**
     * Each call runs box2dRender once, which is one frame of 1/60 s as the Graphics proxy reports
     * it.
     */
    private static void frames(liveroomLibGDXEffectView view, int count) {
        for (int i = 0; i < count; i++) {
            ReflectionHelpers.callInstanceMethod(view, "box2dRender");
        }
    }

    /**
     * Records isSelf of each balloon event. EventBus finds onEvent by its name.
     */
    public static class BalloonRecorder {
        final List<Boolean> selfs = Collections.synchronizedList(new ArrayList<Boolean>());

        public void onEvent(BalloonEffectEvents.BalloonCurAddEvent event) {
            selfs.add(event.isSelf());
        }
    }

    /** The room's effect fragment, as the logic reaches it: the stars it is told to draw. */
    public static class StarRecorder extends liveroomLibGDXFragment {
        /**
         * Filled from the logic's own thread, hence synchronized. Each entry reads as the side,
         * then self or other.
         */
        final List<String> sides = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void addStar(boolean isLeft, boolean isSelf) {
            sides.add((isLeft ? "left" : "right") + (isSelf ? " self" : " other"));
        }
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts the exact size, so a list that grew past it
     * also fails.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(size, list.size());
    }
}
