/*
 * Publishes a short video from the preview screen and follows it to the server's listing. The test
 * hands the upload service's binder to Robolectric so a bind call for that intent connects. It
 * feeds the media retriever shadow a duration, size and frame for a copied clip, types a
 * description and presses publish. An EventBus subscriber records the success or failure event.
 * After success, the owner's video index is read through the shared GET helper and must show this
 * post first.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.UgcTestSupport;
import com.youku.laifeng.ugcpub.ui.VideoRecordPreviewActivity;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A short video from its preview to the server: publish, the home screen's upload list, the upload
 * service over its binder, the object store through the OSS SDK, the commit, the owner's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoUploadTest.ShadowInetAddresses.class)
public class VideoUploadTest {

    /**
     * Android tells a numeric address by its form; Robolectric resolves the name instead, so that
     * "localhost", the object store's CNAME here, would pass for an address.
     */
    @Implements(android.net.InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        UgcTestSupport.startServer();
    }

    /**
     * Subscriber that keeps whichever of the success or failure events arrives; success carries
     * the bid later used for the listing.
     */
    public static class Events {
        UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event success;
        UGCPublicEvents.PublicVideoUGC_Fail_Event failure;

        public void onEvent(UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event event) {
            success = event;
        }

        public void onEvent(UGCPublicEvents.PublicVideoUGC_Fail_Event event) {
            failure = event;
        }
    }

    @Test
    public void publishedVideoIsUploadedAndListed() throws Exception {
        UgcTestSupport.login();
        Application app = RuntimeEnvironment.getApplication();
        // The system binds the service: here its binder is handed to the bind call.
        Intent bind = new Intent(app, UploadVideoService.class);
        // Bind calls for this intent now receive the binder of a service set up here, so the
        // upload goes through a running UploadVideoService.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, UploadVideoService.class),
                Robolectric.setupService(UploadVideoService.class).onBind(bind));
        Robolectric.buildActivity(HomeActivityV3.class, new Intent(app, HomeActivityV3.class)).setup();

        File video = UgcTestSupport.copyResource("clip.mp4", new File(app.getExternalCacheDir(), "clip.mp4"));
        // The retriever shadow returns only what is registered for a path, so the clip's 3000 ms
        // length, 64 by 64 size and a frame at time 0 are registered before the preview reads
        // them.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        final Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Activity preview = Robolectric.buildActivity(VideoRecordPreviewActivity.class,
                    new Intent(app, VideoRecordPreviewActivity.class).putExtra("path", video.getPath())).setup().get();
            ((EditText) preview.findViewById(R.id.editTextDesc)).setText("first clip");
            preview.findViewById(R.id.btnPublish).performClick();
            // Either event ends the wait; the assert then tells failure apart from success.
            UgcTestSupport.waitFor("upload", () -> events.success != null || events.failure != null);
            assertTrue("upload failed", events.success != null);
        } finally {
            EventBus.getDefault().unregister(events);
        }

        Map<String, String> params = new HashMap<>();
        params.put("owner", String.valueOf(UgcTestSupport.UID));
        // The store lives on across test classes: list from the id the server gave, not the top.
        params.put("lastid", String.valueOf(Long.parseLong(events.success.bid) + 1));
        JSONArray index = UgcTestSupport.get(RestAPI.getInstance().LF_SVROOM_VIDEO_INDEX_V2, params).getJSONArray("index");
        assertEquals("first clip", index.getJSONObject(0).getString("content"));
        assertEquals(events.success.bid, index.getJSONObject(0).getString("bid"));
        // Only the /ugcvideo/ path part of the stored video URL is checked.
        assertTrue(index.getJSONObject(0).getString("videoUrl").contains("/ugcvideo/"));
    }
}
