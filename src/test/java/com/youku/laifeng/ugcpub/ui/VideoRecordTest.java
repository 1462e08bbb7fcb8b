package com.youku.laifeng.ugcpub.ui;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.garbeto.sopcastsdk.controller.ISopCastListener;
import com.garbeto.sopcastsdk.stream.processor.LocalMp4Processor;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.UgcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.youku.laifeng.ugcpub.UgcTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Recording: segments, deleting the last one, and "next", which joins the segments, moves the
 * moov box to the front and opens the preview. The camera's encoder is a device: the test hands
 * the recorder's processor what it would, and Robolectric's muxer writes the samples' bytes as
 * they are, so a recorded "sample" holding clip.mp4 gives a segment that is clip.mp4.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {
    private static final MediaFormat VIDEO = MediaFormat.createVideoFormat("video/avc", 64, 64);

    @Test
    public void segmentsAreJoinedAndPreviewed() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Application app = RuntimeEnvironment.getApplication();
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class,
                new Intent(app, VideoRecordActivity.class)).setup().get();
        byte[] clip = Files.readAllBytes(UgcTestSupport.copyResource("clip.mp4",
                new File(app.getCacheDir(), "clip.mp4")).toPath());
        List<String> segments = ReflectionHelpers.getField(record, "mVideoFilePaths");

        // A segment of 3.5 s, over the 3 s minimum, in two samples.
        segment(record, new byte[][]{Arrays.copyOf(clip, 300),
                Arrays.copyOfRange(clip, 300, clip.length)}, 3500000);
        assertArrayEquals(clip, Files.readAllBytes(new File(segments.get(0)).toPath()));
        // A second segment, deleted again.
        segment(record, new byte[][]{clip}, 500000);
        File second = new File(segments.get(1));
        record.findViewById(R.id.btnHelpLeft).performClick();
        assertEquals(1, segments.size());
        assertFalse(second.exists());

        ShadowMediaExtractor.addTrack(DataSource.toDataSource(segments.get(0)), VIDEO, clip);
        record.findViewById(R.id.btnHelpRight).performClick();
        waitFor("preview", () -> Shadows.shadowOf(record).peekNextStartedActivity() != null);
        Intent preview = Shadows.shadowOf(record).getNextStartedActivity();
        assertEquals(VideoRecordPreviewActivity.class.getName(), preview.getComponent().getClassName());
        byte[] moved = Files.readAllBytes(new File(preview.getStringExtra("path")).toPath());
        // The moov box now follows ftyp, and the chunk offset points at the same media bytes.
        assertEquals("moov", new String(moved, 36, 4, StandardCharsets.ISO_8859_1));
        int oldChunk = chunkOffset(clip);
        int newChunk = chunkOffset(moved);
        assertEquals(oldChunk + 606, newChunk);
        assertArrayEquals(Arrays.copyOfRange(clip, oldChunk, oldChunk + 33 - 8),
                Arrays.copyOfRange(moved, newChunk, newChunk + 33 - 8));
    }

    /** Leaving the screen while the countdown shows its last number records nothing. */
    @Test
    public void countdownStoppedOnItsLastNumberRecordsNothing() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class,
                new Intent(app, VideoRecordActivity.class)).setup();
        controller.get().findViewById(R.id.btnCountdown).performClick();
        // Frame by frame up to the last number: idling a fixed time can carry the steps past it.
        TextView countdown = ReflectionHelpers.getField(controller.get(), "mCountdownView");
        for (int i = 0; i < 1000 && !"1".contentEquals(countdown.getText()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        controller.pause();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        List<String> segments = ReflectionHelpers.getField(controller.get(), "mVideoFilePaths");
        assertEquals(0, segments.size());
    }

    /**
     * Starts a segment with the record button, hands the processor the samples on the recorder's
     * encoder thread, as its encoder would, and stops the segment.
     */
    private static void segment(VideoRecordActivity record, byte[][] samples, long lastTimeUs) throws Exception {
        pause();
        record.findViewById(R.id.btnRecord).performClick();
        LocalMp4Processor processor = ReflectionHelpers.getField(record, "mMp4Processor");
        ISopCastListener listener = ReflectionHelpers.getField(record, "mSopCastListener");
        Handler encoder = ReflectionHelpers.getField(ReflectionHelpers.getField(record, "mRecordController"), "mEncodeHandler");
        CountDownLatch encoded = new CountDownLatch(1);
        encoder.post(() -> {
            processor.onVideoFormatChange(VIDEO);
            processor.onAudioFormatChange(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
            for (int i = 0; i < samples.length; i++) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.set(0, samples[i].length, i == samples.length - 1 ? lastTimeUs : 0, 0);
                processor.onVideoData(ByteBuffer.wrap(samples[i]), info);
            }
            encoded.countDown();
        });
        encoded.await(10, TimeUnit.SECONDS);
        listener.onFirstVideo();
        pause();
        record.findViewById(R.id.btnRecord).performClick();
        waitFor("segment stop", () -> !(Boolean) ReflectionHelpers.getField(record, "isRecording"));
    }

    /** The record button takes no second click within 500 ms. */
    private static void pause() throws InterruptedException {
        Thread.sleep(510);
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
    }

    /** The first chunk offset in the file's stco box. */
    private static int chunkOffset(byte[] mp4) {
        int stco = new String(mp4, StandardCharsets.ISO_8859_1).indexOf("stco");
        return ByteBuffer.wrap(mp4).getInt(stco + 12);
    }
}
