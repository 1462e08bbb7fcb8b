/*
 * Tests FFmpegHelper.moveMoov through its listener: a sample MP4 is moved once, and moving the
 * result again must succeed and give the same bytes, while a file of bytes that form no MP4 boxes
 * must fail. The move helper waits until a callback fires and returns which one it was.
 */
package com.garbeto.sopcastsdk.ffmpeg;

import com.youku.laifeng.ugcpub.UgcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Moving the moov box: a file whose moov is in front already stays as it is; one of no boxes fails. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegHelperTest {

    @Test
    public void movedFileStaysAndNonMp4Fails() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File clip = UgcTestSupport.copyResource("clip.mp4", new File(dir, "clip.mp4"));
        File once = new File(dir, "once.mp4");
        File twice = new File(dir, "twice.mp4");
        assertEquals("success", move(clip, once));
        assertEquals("success", move(once, twice));
        // Equal bytes show that the second move left a file with moov already in front unchanged.
        assertArrayEquals(Files.readAllBytes(once.toPath()), Files.readAllBytes(twice.toPath()));

        File raw = new File(dir, "raw.h264");
        // A few bytes with no MP4 box structure, so the move cannot parse the input.
        Files.write(raw.toPath(), new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1});
        assertEquals("fail", move(raw, new File(dir, "raw.mp4")));
    }

    private static String move(File in, File out) throws Exception {
        // A one-element array lets the anonymous listener hand back its outcome; the last callback
        // to fire sets it.
        final String[] result = new String[1];
        new FFmpegHelper().moveMoov(in.getPath(), out.getPath(), new FFmpegHelper.OnMoveMoovListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFail() {
                result[0] = "fail";
            }

            @Override
            public void onCancel() {
                result[0] = "cancel";
            }
        });
        // Waits until a success, fail or cancel callback sets the result; onStart alone does not
        // end the wait.
        UgcTestSupport.waitFor("moov", () -> result[0] != null);
        return result[0];
    }
}
