/*
 * Runs the replay and live player controllers over IjkPlayerCore and an LFPlayerView, recording
 * each state callback as a word so a whole sequence of states is asserted at once. The class
 * starts LfServer once and points lf.rest.base at it. The replay test sets
 * IjkMediaPlayer.DURATION_SETTING, which the @After step clears so a later test starts without it.
 * Controllers are wired by setters, then init, then a source, then play. The replay test moves
 * playback by advancing the main looper's clock, while the live test alternates looper idles with
 * real sleeps until enough states arrive.
 */
package com.youku.laifeng.playerwidget.controller;

import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player widget's controllers over the player core and its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @After
    public void clear() {
        System.clearProperty(IjkMediaPlayer.DURATION_SETTING);
    }

    @Test
    public void replayPlaysPausesSeeksAndCompletes() throws Exception {
        // A 3000 ms duration: 1000 ms played, 500 ms paused, a seek to 2500 and 400 ms more give
        // position 2900; the next 200 ms passes 3000 and playback completes.
        System.setProperty(IjkMediaPlayer.DURATION_SETTING, "3000");
        final List<String> states = new ArrayList<String>();
        ReplayerController controller = new ReplayerController();
        controller.setPlayerCore(new IjkPlayerCore());
        controller.setPlayerView(new LFPlayerView(RuntimeEnvironment.getApplication()));
        controller.setStateListener(new Recorder(states));
        controller.init();
        controller.setPlayUrl(File.createTempFile("replay", ".mp4").getPath());
        controller.play();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.isPlaying());
        assertEquals(3000, controller.getDuration());

        // Idling with a time advances the looper clock; only these 1000 ms run while playing, so
        // the 500 ms after pause adds nothing to the position.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1000, controller.getCurrentPosition());

        controller.seekTo(2500);
        controller.start();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(2900, controller.getCurrentPosition());
        // Another 200 ms takes 2900 past the 3000 ms end, so completion fires and isPlaying turns
        // false; no loading or error state may appear in the list.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(controller.isPlaying());
        assertEquals("[opening, playing, complete]", states.toString());
    }

    @Test
    public void liveStreamThatFailsIsReopenedOnceThroughTheServer() throws Exception {
        // Binding port 0 gets a free port, and closing it leaves nothing listening there, so the
        // stream URL below fails to connect.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        final List<String> states = new ArrayList<String>();
        PlayerController controller = new PlayerController();
        controller.setPlayerCore(new IjkPlayerCore());
        controller.setPlayerView(new LFPlayerView(RuntimeEnvironment.getApplication()));
        controller.setStateListener(new LiveRecorder(states));
        controller.init();
        // The room is off air, so the server has no stream to reopen.
        controller.setRoomId("1004");
        // A one-entry stream list in JSON whose only URL points at the closed port.
        controller.setFastStream("[{\"definition\":0,\"url\":\"http://127.0.0.1:" + port + "/live.flv\"}]", 0);
        controller.play();
        // Waits up to 10 s of wall time for three states, each round idling 500 ms of looper time
        // and sleeping 50 ms; if fewer arrive, the assert below fails showing the list as it
        // stood.
        long end = System.currentTimeMillis() + 10000;
        while (states.size() < 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Expected order: connecting on play, reconnecting after the failed connection, then
        // reopenFail because the server has no stream for the room.
        assertEquals("[connecting, reconnecting, reopenFail]", states.toString());
    }

    /**
     * Maps each replay callback to a fixed word so the test compares one string such as [opening,
     * playing, complete].
     */
    private static class Recorder implements ReplayerController.OnStateListener {
        final List<String> states;

        Recorder(List<String> states) {
            this.states = states;
        }

        public void onOpening() { states.add("opening"); }
        public void onPlaying() { states.add("playing"); }
        public void onLoading() { states.add("loading"); }
        public void onEndLoading() { states.add("endLoading"); }
        public void onComplete() { states.add("complete"); }
        public void onError() { states.add("error"); }
        public void onInterrupt() { states.add("interrupt"); }
    }

    /**
     * The same for the live controller; the int type arguments are dropped, so only the order of
     * callbacks is checked.
     */
    private static class LiveRecorder implements PlayerController.OnStateListener {
        final List<String> states;

        LiveRecorder(List<String> states) {
            this.states = states;
        }

        public void onWaiting() { states.add("waiting"); }
        public void onConnecting() { states.add("connecting"); }
        public void onPlaying() { states.add("playing"); }
        public void onReconnecting() { states.add("reconnecting"); }
        public void onStop(int type) { states.add("stop"); }
        public void onGetStreamListFail(int type) { states.add("listFail"); }
        public void onGetMicInfoFail(int type) { states.add("micFail"); }
        public void onReopenStreamFail(int type) { states.add("reopenFail"); }
    }
}
