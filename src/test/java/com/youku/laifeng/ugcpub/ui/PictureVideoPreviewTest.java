package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.UgcTestSupport;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A video picked in the album: its preview's "next", or the editor's for a long one, cuts it to its
 * span with Mp4Transformer (a picture within 360x640 is copied, not encoded again), moves the moov
 * box to the front and opens the publishing preview. Robolectric's extractor serves the file as one sample and its muxer
 * writes the samples' bytes as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureVideoPreviewTest {

    private File video;
    private byte[] clip;

    @Before
    public void pickVideo() throws Exception {
        // No global config pulled yet (a home screen in an earlier test may have pulled other limits).
        ReflectionHelpers.setStaticField(GlobalInfo.class, "info", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        video = UgcTestSupport.copyResource("clip.mp4", new File(app.getExternalCacheDir(), "picked.mp4"));
        clip = Files.readAllBytes(video.toPath());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat("video/avc", 64, 64), clip);
        // The album, opened from the publish entry, with the entry's limits.
        Activity entry = Robolectric.buildActivity(PictureEntryActivity.class,
                new Intent(app, PictureEntryActivity.class)).setup().get();
        entry.findViewById(R.id.lf_publish_select_from_album).performClick();
        Shadows.shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void pickedVideoIsCutAndPreviewed() throws Exception {
        Activity preview = preview(3000);
        preview.findViewById(R.id.id_tv_edit).performClick();
        byte[] moved = Files.readAllBytes(new File(nextPreview(preview).getStringExtra("path")).toPath());
        assertEquals(clip.length, moved.length);
        assertEquals("moov", new String(moved, 36, 4, StandardCharsets.ISO_8859_1));
    }

    /**
     * Over the 60 s limit the video goes to the editor, whose strip shows a frame per step (10 a 60 s
     * window) and whose span starts at the limit. Robolectric's retriever reads a frame only at the
     * exact time it was given, where a device's takes the nearest: the video has one every millisecond.
     */
    @Test
    public void longVideoIsTrimmedInTheEditor() throws Exception {
        Activity preview = preview(90000);
        preview.findViewById(R.id.id_tv_edit).performClick();
        Intent edit = Shadows.shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (long ms = 0; ms <= 90000; ms++) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), ms * 1000, frame);
        }
        Activity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        RecyclerView strip = (RecyclerView) editor.findViewById(R.id.id_rv_id);
        UgcTestSupport.waitFor("a frame per step", () -> strip.getAdapter().getItemCount() == 15);
        editor.findViewById(R.id.id_tv_ok).performClick();
        nextPreview(editor);
        List<LocalMedia> picked = ImagesObservable.getInstance().readSelectLocalMediaVideos();
        assertEquals(60000, picked.get(picked.size() - 1).getDuration());
    }

    private Activity preview(long duration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureVideoPreviewActivity.class)
                .putExtra("localMedia", new LocalMedia(video.getPath(), 0, duration, 2))
                .putExtra("flag", PictureVideoPreviewActivity.FLAG_NORMAL_PLAY);
        return Robolectric.buildActivity(PictureVideoPreviewActivity.class, intent).setup().get();
    }

    private static Intent nextPreview(Activity from) throws Exception {
        UgcTestSupport.waitFor("publishing preview", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(VideoRecordPreviewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
