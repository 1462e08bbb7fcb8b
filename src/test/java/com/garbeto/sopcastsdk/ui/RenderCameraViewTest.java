/*
 * Drives the anchor's live screen under Robolectric with a shadow camera and checks that touches
 * on the camera view reach the camera. A single tap requests autofocus and shows the focus ring
 * until the focus callback reports back. Spreading two fingers raises the zoom, and closing them
 * lowers it again. Destroying the screen releases the camera. The touch helper turns flat x,y
 * pairs into one multi-pointer MotionEvent and dispatches it straight to the view, and every step
 * works on the one Camera object that the screen opened.
 */
package com.garbeto.sopcastsdk.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garbeto.sopcastsdk.R;
import com.garbeto.sopcastsdk.camera.CameraHolder;
import com.youku.laifeng.module.room.livehouse.activity.ActorLiveHouseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The anchor's camera view: a tap focuses the open camera, a pinch zooms it.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderCameraViewTest {

    @Test
    public void tapFocusesAndPinchZooms() {
        // Registers camera 0 with the shadow camera so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is launched the way the app launches it from another activity, and the intent
        // that launch started is replayed into the built ActorLiveHouseActivity so its extras
        // match.
        ActorLiveHouseActivity.launchForPublishImagesAndTexts(from);
        ActivityController<ActorLiveHouseActivity> screen = Robolectric.buildActivity(ActorLiveHouseActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup();
        RenderCameraView view = (RenderCameraView) screen.get().findViewById(
                com.youku.laifeng.module.room.R.id.actorCameraView);
        View ring = view.findViewById(R.id.focus_view);
        // The open camera is read from the holder's private field because the assertions need the
        // same Camera object the view controls.
        Camera camera = ReflectionHelpers.getField(CameraHolder.instance(), "mCamera");

        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, MotionEvent.ACTION_UP, 100, 200);
        // Advances the main looper 400 ms so work the tap posted with a delay has run before the
        // checks.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(Shadows.shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, ring.getVisibility());
        // Completing the autofocus callback with success must hide the ring again.
        Shadows.shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(View.INVISIBLE, ring.getVisibility());

        // Zoom is declared supported with a maximum of 30 and reset to 0, so any rise caused by
        // the pinch can be measured.
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);
        parameters.setZoom(0);
        camera.setParameters(parameters);
        touch(view, MotionEvent.ACTION_DOWN, 300, 500);
        // The second finger goes down with pointer index 1 encoded in the action's index bits,
        // while the first finger stays at (300, 500).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500, 400, 600);
        // Each move pushes both fingers 40 px further apart on each axis. At i = 5 they sit at
        // (100, 300) and (600, 800), so the finger distance grows from about 141 px to about 707
        // px.
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 300 - 40 * i, 500 - 40 * i, 400 + 40 * i, 600 + 40 * i);
        }
        int zoom = camera.getParameters().getZoom();
        assertTrue(zoom > 0);
        // Replays the positions from i = 4 back to 0, closing the fingers to their starting
        // distance, so the zoom must fall below the value reached.
        for (int i = 4; i >= 0; i--) {
            touch(view, MotionEvent.ACTION_MOVE, 300 - 40 * i, 500 - 40 * i, 400 + 40 * i, 600 + 40 * i);
        }
        assertTrue(camera.getParameters().getZoom() < zoom);

        // Destroying the screen must release the camera it opened.
        screen.destroy();
        assertTrue(Shadows.shadowOf(camera).isReleased());
    }

    /**
     * xy holds one x,y pair per pointer, and an odd trailing value is dropped by the integer
     * division. Pointer ids equal their index, which the index bits in a pointer-down action rely
     * on.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The event is dispatched synchronously and recycled straight after, so the view must not
        // keep a reference to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
