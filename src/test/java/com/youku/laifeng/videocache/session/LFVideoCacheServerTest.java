/*
 * Drives the video cache the way the app uses it and checks the results against LfServer's
 * per-video mediaReads count. The first test plays one card twice, through the home card and the
 * room it opens, and expects only one read. The second asks the cache which URLs it rewrites. The
 * third runs a size-limited disk usage over three cache files directly. Every test starts with
 * mounted storage and room to spare, and playFromCard resets the link throttle before each click.
 */
package com.youku.laifeng.videocache.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.youku.crazytogether.lobby.components.home.widget.shortvideo.ShortVideoCardView;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.videocache.file.FileCache;
import com.youku.laifeng.videocache.file.TotalSizeLruDiskUsage;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The video cache: a local proxy in front of the video server, caching what a player reads. */
@RunWith(RobolectricTestRunner.class)
public class LFVideoCacheServerTest {

    /**
     * Starts LfServer once for the class and puts its base URL into the lf.rest.base system
     * property before any activity is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /** Mounted external storage with 2 GiB free: Robolectric reads 0 free bytes otherwise. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // At Robolectric's 4096-byte block size, 1 << 19 = 524288 available blocks is 2 GiB; this
        // runs before every test because the proxy test lowers it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    @Test
    public void secondPlayOfACardIsReadFromTheCache() throws Exception {
        ShortVideoModel.ArcModel arc = new ShortVideoModel.ArcModel();
        arc.anchorId = 10002;
        arc.vId = "302";
        arc.link = "garbeto://shortvideo/302";
        arc.videoUrl = LfServer.baseUrl() + "/media/video/302.mp4";
        // The count is read before playing, so reads left by other tests don't matter; only the
        // difference is asserted.
        int before = LfServer.mediaReads(302);

        ActivityController<SVRoomActivity> first = playFromCard(arc);
        // Polls every 50 ms for up to 5 s until the server has seen a new read; a timeout is not a
        // failure here, the next assertion is.
        for (long end = System.currentTimeMillis() + 5000; LfServer.mediaReads(302) == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, LfServer.mediaReads(302));
        Thread.sleep(500);
        first.pause().stop().destroy();

        ActivityController<SVRoomActivity> second = playFromCard(arc);
        // The second room for the same card must leave the count at before + 1, so its bytes did
        // not come from the server.
        assertEquals(before + 1, LfServer.mediaReads(302));
        second.pause().stop().destroy();
    }

    @Test
    public void onlyHttpMp4UrlsWithRoomOnDiskAreProxied() {
        LFVideoCacheServer cache = LFVideoCacheServer.getInstanceProxy();
        String mp4 = LfServer.baseUrl() + "/media/video/301.mp4";
        assertNotEquals(mp4, cache.getProxyUrl(mp4));
        // These inputs must come back as given: null, empty, an https URL and a server path that
        // is not mp4.
        for (String url : new String[]{null, "", "https://cdn.example/v.mp4", LfServer.baseUrl() + "/live/1.m3u8"}) {
            assertEquals(url, cache.getProxyUrl(url));
        }
        // 100 MiB free or less: no proxy.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 25600, 25600);
        // 25600 available blocks of 4096 bytes is exactly 100 MiB, and the same instance now
        // returns the URL unchanged, so free space is checked on each call and the bound itself
        // gets no proxy.
        assertEquals(mp4, cache.getProxyUrl(mp4));
    }

    @Test
    public void aVideoFinishedOverTheSizeLimitLeavesAnotherStillDownloading() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lru");
        // One usage object is shared by all three files, so their sizes add up against the limit
        // of 15.
        TotalSizeLruDiskUsage usage = new TotalSizeLruDiskUsage(15);
        FileCache old = new FileCache(new File(dir, "old"), usage);
        old.append(new byte[10], 10);
        old.complete();
        FileCache downloading = new FileCache(new File(dir, "downloading"), usage);
        downloading.append(new byte[10], 10);
        FileCache finished = new FileCache(new File(dir, "finished"), usage);
        finished.append(new byte[10], 10);
        // At this point the files hold 10 + 10 + 10 = 30 bytes against 15, while downloading is
        // still incomplete.
        finished.complete();

        downloading.append(new byte[10], 10);
        downloading.complete();
        assertFalse(new File(dir, "old").exists());
        // The oldest completed file is gone, but the incomplete one survived: its second append
        // landed and it completed at 10 + 10 = 20 bytes.
        assertEquals(20, new File(dir, "downloading").length());
    }

    /** Clicks the home card for arc and plays the room it opens. */
    private static ActivityController<SVRoomActivity> playFromCard(ShortVideoModel.ArcModel arc) throws Exception {
        // A link within a second of the last one is dropped, and an earlier test's time stays.
        Field lastTime = AppProtocolManager.class.getDeclaredField("mLastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);
        // Advances the main looper two seconds and runs what is queued, which puts the click past
        // the one-second window counted from the reset.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoCardView card = new ShortVideoCardView(home);
        card.setData(arc, 360);
        card.findViewById(com.youku.crazytogether.lobby.components.home.R.id.image_video).performClick();
        // Runs the click's posted main-thread work so the started intent is recorded on the host's
        // shadow.
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        ActivityController<SVRoomActivity> room = Robolectric.buildActivity(SVRoomActivity.class, intent).setup();
        String playUrl = ((com.youku.laifeng.ugc.widget.LFLiteVideoView) room.get().findViewById(
                com.youku.laifeng.module.ugc.SVRoom.R.id.lf_lite_video)).getPlayUrl();
        // The room must play a rewritten URL rather than the card's own, so playback goes through
        // the cache.
        assertNotEquals(arc.videoUrl, playUrl);
        // Real 20 ms sleeps let background threads progress, and each 50 ms idle runs the
        // main-thread work they posted, for at most 10 s.
        for (long end = System.currentTimeMillis() + 10000; !isPlaying(room.get()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(isPlaying(room.get()));
        return room;
    }

    private static boolean isPlaying(SVRoomActivity room) {
        return ((com.youku.laifeng.ugc.widget.LFLiteVideoView) room.findViewById(
                com.youku.laifeng.module.ugc.SVRoom.R.id.lf_lite_video)).isPlaying();
    }
}
