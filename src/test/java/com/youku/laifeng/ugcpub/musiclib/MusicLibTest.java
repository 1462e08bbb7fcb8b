/*
 * Walks the music library end to end against LfServer. The category list loads, and a click opens
 * the category screen. A track's select button downloads the track, and the reopened library shows
 * it under mine, where a long press and the dialog's positive button delete it. Each list fills
 * asynchronously, so each step waits for the adapter count and then lays the RecyclerView out by
 * hand so getChildAt has views to click. The chosen track lives in the MixMp3Player singleton,
 * which @After releases so it does not carry into another test.
 */
package com.youku.laifeng.ugcpub.musiclib;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.UgcTestSupport;
import com.youku.laifeng.ugcpub.musiclib.activity.MusicLibActivity;
import com.youku.laifeng.ugcpub.musiclib.activity.MusicLibCategoryActivity;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.db.MusicDAO;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The music library against the server: categories, a category's tracks, a track downloaded and
 * selected for recording, then listed under "mine" and deleted there by a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UgcTestSupport.startServer();
    }

    /** The chosen track outlives the library; the record screen that opens it forgets it on closing. */
    @After
    public void forgetChosenTrack() {
        MixMp3Player.instance().release();
    }

    /**
     * EventBus subscriber: onEvent sets the flag when the select event arrives, and the wait below
     * polls that flag.
     */
    public static class Selected {
        boolean selected;

        public void onEvent(MusicLibEvent.SelectMusicEvent event) {
            selected = true;
        }
    }

    @Test
    public void chosenTrackIsDownloadedListedUnderMineAndDeletable() throws Exception {
        UgcTestSupport.login();
        Application app = RuntimeEnvironment.getApplication();
        MusicLibActivity library = Robolectric.buildActivity(MusicLibActivity.class, new Intent(app, MusicLibActivity.class)).setup().get();
        final RecyclerView categories = (RecyclerView) library.findViewById(R.id.recyclerViewCategory);
        UgcTestSupport.waitFor("categories", () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        layout(categories);
        categories.getChildAt(0).performClick();
        // The click only records a start request; the category screen is then built from that
        // intent, so its extras pick the category.
        Intent started = Shadows.shadowOf(library).getNextStartedActivity();
        assertEquals(MusicLibCategoryActivity.class.getName(), started.getComponent().getClassName());

        Selected selected = new Selected();
        // Registered before the category screen is built and unregistered in finally, so a failed
        // wait does not leave the subscriber on the default bus.
        EventBus.getDefault().register(selected);
        MusicLibCategoryActivity category = Robolectric.buildActivity(MusicLibCategoryActivity.class, started).setup().get();
        try {
            final RecyclerView tracks = (RecyclerView) category.findViewById(R.id.recyclerViewMusicList);
            UgcTestSupport.waitFor("tracks", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() > 0);
            layout(tracks);
            tracks.getChildAt(0).findViewById(R.id.btnSelect).performClick();
            // Waits until the download has finished and the select event has been posted, not just
            // until the click.
            UgcTestSupport.waitFor("download and select", () -> selected.selected);
        } finally {
            EventBus.getDefault().unregister(selected);
        }
        // The selection is checked three ways: the track held by the player, the download mark in
        // MusicDAO, and a non-empty mp3 file on disk.
        MusicBean checked = MixMp3Player.instance().getCheckedMusic();
        assertNotNull(checked);
        assertTrue(MusicDAO.getInstance().isDownload(checked.id));
        assertTrue(new File(MixMp3Player.instance().getMp3Path()).length() > 0);

        // "Mine" lists it on return; a long press and "yes" delete it.
        library = Robolectric.buildActivity(MusicLibActivity.class, new Intent(app, MusicLibActivity.class)).setup().get();
        final RecyclerView mine = (RecyclerView) library.findViewById(R.id.recyclerViewMusic);
        // Exactly one entry is expected, the track just downloaded.
        UgcTestSupport.waitFor("mine", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        layout(mine);
        mine.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion work posted by the positive button before the list and the DAO
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, mine.getAdapter().getItemCount());
        assertTrue(!MusicDAO.getInstance().isDownload(checked.id));
    }

    /**
     * measure(0, 0) passes unspecified specs; layout then gives a 1080 by 1920 box, so the adapter
     * binds its first rows as child views.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
