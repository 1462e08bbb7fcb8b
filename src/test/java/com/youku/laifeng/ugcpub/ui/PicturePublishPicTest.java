/*
 * Posts two pictures with text and checks the user's fans wall on LfServer. Selections are placed
 * in the ImagesObservable singleton before the publish page is built, after first clearing it so
 * no earlier selections count. The test opens the preview from the grid to check the pager. It
 * then presses the send entry in the publish page's toolbar and waits on EventBus for the success
 * or error event. Finally it reads the wall through the shared GET helper.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.UgcTestSupport;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A picture post: two pictures picked in the album, one looked at in the preview, and a text,
 * published to the own fans wall.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePublishPicTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UgcTestSupport.startServer();
    }

    public static class Events {
        UGCPublicEvents.PublicPictureUGC_SendSuccess_Event success;
        UGCPublicEvents.PublicPictureUGC_SendError_Event error;

        public void onEvent(UGCPublicEvents.PublicPictureUGC_SendSuccess_Event event) {
            success = event;
        }

        public void onEvent(UGCPublicEvents.PublicPictureUGC_SendError_Event event) {
            error = event;
        }
    }

    @Test
    public void twoPicturesAndTextArePosted() throws Exception {
        UgcTestSupport.login();
        Application app = RuntimeEnvironment.getApplication();
        ImagesObservable.getInstance().clearSelectedLocalMedia();
        for (int i = 0; i < 2; i++) {
            File picture = new File(app.getExternalCacheDir(), "picture" + i + ".jpg");
            // Each file gets a few bytes of text, so a file exists at the path handed to
            // LocalMedia.
            Files.write(picture.toPath(), ("picture " + i).getBytes());
            // As the album grid checks them.
            ImagesObservable.getInstance().addASelectedImage(new LocalMedia(picture.getPath(), 0, 0, 1));
        }
        Activity page = Robolectric.buildActivity(PicturePublishPicActivity.class,
                new Intent(app, PicturePublishPicActivity.class)).setup().get();
        ((EditText) page.findViewById(R.id.lf_ugc_publish_edit_text)).setText("two pictures");
        // The second picture (after the "add" entry) opens in the preview's pager.
        GridView grid = (GridView) page.findViewById(R.id.lf_ugc_publish_gridview);
        // Position 2 is the second picture because position 0 holds the add entry; the id argument
        // is also 2.
        grid.performItemClick(null, 2, 2);
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
        // One page per picture, and the pager opens on index 1, the second picture, matching grid
        // position 2 less the add entry.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ((ViewGroup) page.findViewById(R.id.layoutCommonToolBar)).getChildAt(2).performClick();
            UgcTestSupport.waitFor("post", () -> events.success != null || events.error != null);
            // Either event ends the wait, but only success passes here.
            assertNotNull("post failed", events.success);
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // Reads the wall of the logged-in user by setting aid to UID.
        JSONObject wall = UgcTestSupport.get(RestAPI.getInstance().ENTER_FANS_WALL,
                Collections.singletonMap("aid", String.valueOf(UgcTestSupport.UID)));
        // The first feed must be this post, with its text and both pictures.
        JSONObject post = wall.getJSONArray("feeds").getJSONObject(0);
        assertEquals("two pictures", post.getString("content"));
        assertEquals(2, post.getJSONArray("pics").size());
    }
}
