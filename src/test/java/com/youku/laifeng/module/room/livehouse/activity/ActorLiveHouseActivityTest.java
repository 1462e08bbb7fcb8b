/*
 * Tests the anchor's side of a broadcast against a local LfServer. The anchor reaches the room
 * page through home's publish route, with a front camera and an H.264 encoder faked by
 * Robolectric's shadows. A click on the live button starts the broadcast. A preview frame is then
 * pushed through the encoder, and the test reads the FLV stream a viewer would get and checks it
 * tag by tag. A second click stops the broadcast. Room status and the stream are read back over
 * HTTP, and each asynchronous step is polled through waitFor until its condition holds.
 */
package com.youku.laifeng.module.room.livehouse.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.garbeto.sopcastsdk.camera.CameraHolder;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.room.R;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Going live: home's publish route, the permission check, the anchor's room page with its camera
 * preview, the start and stop of the broadcast and the room's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorLiveHouseActivityTest {

    /**
     * The REST base is set to the local server's URL before any test builds a request.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @After
    public void logout() {
        // An empty JSON user resets the in-memory user, so the next test's login starts from
        // nothing.
        UserInfo.getInstance().setUserInfo("{}");
    }

    @Test
    public void anchorGoesLiveFromHomeAndViewersSeeTheRoomLive() throws Exception {
        // The front camera is registered at index 0, so the anchor's preview has a camera to open.
        login(10003, "tk-10003", "yk-10003");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        // This flavour's publish button records a short video; going live is home's publish route.
        android.app.Activity web = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Home is started the way a web page would start it, and the intent that page fired is
        // then built into a real home activity.
        HomeActivityV3.launch(web, 2, GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PUBLISH, 0);
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class,
                Shadows.shadowOf(web).getNextStartedActivity()).setup().get();
        // StartedActivity keeps the first intent it sees, because getNextStartedActivity removes
        // each intent from the queue as it returns it.
        final StartedActivity started = new StartedActivity(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return started.next() != null;
            }
        });
        Intent intent = started.intent;
        assertEquals(ActorLiveHouseActivity.class.getName(), intent.getComponent().getClassName());

        // The device's encoder: room for what the format asks, one coded picture out of each frame, and its SPS and PPS.
        final int frame = 640 * 480 * 3 / 2;
        // fed[0] holds the largest input the configured format asks for, and fed[1] holds the
        // bytes actually handed to the encoder. Both must equal frame.
        final int[] fed = new int[2];
        // Input buffers hold one whole frame. The 64-byte output buffers have room for the 8 bytes
        // each call writes.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) {
                fed[1] = in.remaining();
                // A 4-byte start code and then the four bytes that the second expected tag carries
                // after its length.
                out.put(new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3});
            }

            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                fed[0] = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
                // Each parameter set keeps its start code here. The sequence header in the stream
                // must carry it without one, as 67 42 00 1e and 68 ce.
                format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1E}));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xCE}));
            }
        }));
        // setup() runs create, start and resume, so the camera view exists before the checks.
        ActivityController<ActorLiveHouseActivity> screen = Robolectric.buildActivity(ActorLiveHouseActivity.class, intent).setup();
        final ActorLiveHouseActivity actor = screen.get();
        final Button live = (Button) actor.findViewById(R.id.btnActorLive);
        assertNotNull(actor.findViewById(R.id.actorCameraView));
        live.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SocketIOClient.getInstance().isImConnected();
            }
        });
        // Going live changes the button's label to stop, and the server reports status 1 for the
        // anchor's room.
        assertEquals(actor.getString(R.string.lf_actor_stop_live), live.getText().toString());
        assertEquals(1, roomStatus(1004));

        // The camera's frames are encoded whole and pushed; the room's stream carries them to its viewers as FLV:
        // its header, the AVC sequence header, then the frame's NAL unit after its length.
        Camera camera = ReflectionHelpers.getField(CameraHolder.instance(), "mCamera");
        // One blank frame of exactly frame bytes goes through the preview callback.
        Shadows.shadowOf(camera).invokePreviewCallback(new byte[frame]);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return tags(viewerStream(1004)).size() == 2;
            }
        });
        // Both numbers are compared as one string, so a failure shows both values.
        assertEquals(frame + " " + frame, fed[0] + " " + fed[1]);
        assertEquals("FLV", new String(viewerStream(1004), 0, 3, "US-ASCII"));
        // Both tags are of type 9, video. The first is the sequence header (packet type 00):
        // version 01, profile bytes 42 00 1e copied from the SPS, ff for 4-byte NAL lengths, e1
        // for one SPS with its length 00 04, then 01 for one PPS with its length 00 02. The second
        // tag (packet type 01) replaces the start code with the length 00 00 00 04.
        assertEquals(Arrays.asList("9 17 00 00 00 00 01 42 00 1e ff e1 00 04 67 42 00 1e 01 00 02 68 ce",
                "9 27 01 00 00 00 00 00 00 04 65 01 02 03"), tags(viewerStream(1004)));

        // The socket is checked right after the click, with no wait, while the server's status is
        // polled until it returns to 0.
        live.performClick();
        assertFalse(SocketIOClient.getInstance().isImConnected());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return roomStatus(1004) == 0;
            }
        });
        assertEquals(actor.getString(R.string.lf_actor_start_live), live.getText().toString());
        // With the broadcast stopped, the server answers 404 for the stream.
        assertNull(viewerStream(1004));
        screen.destroy();
    }

    @Test
    public void photoAndTextVariantHasNoRoomToGoLiveIn() {
        login(10003, "tk-10003", "yk-10003");
        // Home is only built, not set up. It serves as the context that fires the launch intent.
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class).get();
        ActorLiveHouseActivity.launchForPublishImagesAndTexts(home);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(ActorLiveHouseActivity.INTENT_ONLY_IMAGE_TEXT, false));

        ActorLiveHouseActivity actor = Robolectric.buildActivity(ActorLiveHouseActivity.class, intent).setup().get();
        actor.findViewById(R.id.btnActorLive).performClick();
        // The image-and-text variant refuses to go live with a toast, and the room stays at status
        // 0.
        assertEquals("没有开播权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, roomStatus(1004));
    }

    /**
     * Writes the same user both to the login database and to the in-memory UserInfo, with the id
     * as a JSON string.
     */
    private static void login(long id, String token, String yktk) {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = token;
        info.mYKTK = yktk;
        info.mUserID = id;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"" + id + "\",\"nickName\":\"anchor\"}");
    }

    /** The room's status as its viewers get it: 1 while on the air. */
    private static int roomStatus(long roomId) {
        // A one-element array lets the callback write the answer. null means no answer yet, and
        // onException writes "" so the wait also ends on failure.
        final String[] data = new String[1];
        LFHttpClient.getInstance().get(null, String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, roomId), null,
                new LFHttpClient.RequestListener<String>() {
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        data[0] = response.responseData;
                    }

                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        data[0] = "";
                    }
                });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return data[0] != null;
            }
        });
        // The status comes from the room object of the JSON body.
        return JSON.parseObject(data[0]).getJSONObject("room").getIntValue("status");
    }

    /** The room's live stream as a viewer's player reads it; null when off the air. */
    private static byte[] viewerStream(long roomId) throws Exception {
        // Fetches /live/{roomId}.flv from the local server. A 404 is read as off the air.
        HttpURLConnection connection = (HttpURLConnection) new URL(LfServer.baseUrl() + "/live/" + roomId + ".flv")
                .openConnection();
        try {
            if (connection.getResponseCode() == 404) {
                return null;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            // Copies the body byte by byte until read() returns -1.
            for (int b; (b = in.read()) >= 0; ) {
                stream.write(b);
            }
            return stream.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** The FLV tags after the file header, each as its type and its data in hex; each must be followed by its size. */
    private static List<String> tags(byte[] flv) {
        List<String> tags = new ArrayList<String>();
        // Starts at 13, past the 9-byte FLV header and the 4-byte size of the tag before it. Each
        // tag needs 15 bytes besides its data: an 11-byte header and a 4-byte trailing size.
        for (int at = 13; at + 15 <= flv.length; ) {
            // The int at the tag's start is its type byte followed by a 3-byte data size. Masking
            // with 0xFFFFFF keeps only the size.
            int size = ByteBuffer.wrap(flv, at, 4).getInt() & 0xFFFFFF;
            StringBuilder tag = new StringBuilder().append(flv[at]);
            for (int i = at + 11; i < at + 11 + size; i++) {
                tag.append(String.format(" %02x", flv[i]));
            }
            // The trailing size must equal header plus data. For the second tag, 14 data bytes
            // give 25, and the next tag starts 29 bytes later.
            assertEquals(11 + size, ByteBuffer.wrap(flv, at + 11 + size, 4).getInt());
            tags.add(tag.toString());
            at += 15 + size;
        }
        return tags;
    }

    /**
     * Wraps the activity that launches, so a poll can ask for its started intent more than once
     * without losing it.
     */
    private static class StartedActivity {
        final android.app.Activity from;
        Intent intent;

        StartedActivity(android.app.Activity from) {
            this.from = from;
        }

        Intent next() {
            if (intent == null) {
                intent = Shadows.shadowOf(from).getNextStartedActivity();
            }
            return intent;
        }
    }

    /**
     * Polls for up to 10 seconds. Each turn runs 10 ms of main-looper tasks and sleeps 10 ms of
     * real time, so work on other threads can finish. A timeout throws AssertionError, which is an
     * Error and so passes the catch unchanged. Exceptions thrown by the condition are wrapped.
     */
    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
