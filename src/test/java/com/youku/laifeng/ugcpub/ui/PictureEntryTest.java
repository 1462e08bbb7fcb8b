/*
 * Checks the publish entry sheet's choices and guards under Robolectric. Each case sets the
 * external storage state and free space through the shadows, opens the sheet with the go and
 * show_camera extras, clicks a choice, and reads the started intent or the latest toast. The
 * short-video choice starts the recorder only when free space is large enough and no upload is in
 * progress. The upload flag is a field on the YKUploaderWrapper singleton, so the test resets it
 * in finally.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The publish entry sheet as lf://ugc_publish_entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class PictureEntryTest {

    /** Free space of the device's mounted external storage, in 4 KB blocks. */
    private static void freeBlocks(int blocks) {
        // Marks storage as mounted and registers the same count as total, free and available
        // blocks; at 4 KB each, 12800 blocks are 50 MB and 100000 are about 390 MB.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    private static PictureEntryActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // go=att is passed through to the recorder, as the first test asserts; show_camera is
        // given as an empty string.
        Intent intent = new Intent(app, PictureEntryActivity.class).putExtra("go", "att").putExtra("show_camera", "");
        return Robolectric.buildActivity(PictureEntryActivity.class, intent).setup().get();
    }

    @Test
    public void shortVideoOpensRecorderAndAlbumOpensGrid() {
        freeBlocks(100000);
        PictureEntryActivity entry = open();
        entry.findViewById(R.id.lf_publish_small_video).performClick();
        Intent record = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("att", record.getStringExtra("go"));
        // The sheet finishes itself after starting the recorder.
        assertTrue(entry.isFinishing());

        // A fresh sheet, since the first one is finishing.
        entry = open();
        entry.findViewById(R.id.lf_publish_select_from_album).performClick();
        Intent album = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(PictureVideoGridActivity.class.getName(), album.getComponent().getClassName());
    }

    @Test
    public void nothingStartsWhileAVideoUploadsOrWithLittleSpace() {
        // 50 MB free counts as too little, so a toast shows and no activity starts.
        freeBlocks(12800);
        PictureEntryActivity full = open();
        full.findViewById(R.id.lf_publish_small_video).performClick();
        assertEquals("存储空间不足,无法录制小视频!", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(full).getNextStartedActivity());

        // Space is plentiful again, so only the upload flag can block the recorder.
        freeBlocks(100000);
        YKUploaderWrapper.getInstance().isLoading = true;
        try {
            PictureEntryActivity entry = open();
            entry.findViewById(R.id.lf_publish_small_video).performClick();
            assertEquals("您有小视频正在上传", ShadowToast.getTextOfLatestToast());
            assertNull(Shadows.shadowOf(entry).getNextStartedActivity());
        } finally {
            YKUploaderWrapper.getInstance().isLoading = false;
        }
    }
}
