/*
 * Tests that LocalMp4Processor.stop returns when its muxer never started: once with frames queued
 * and no format ever given, and once with an output path under a regular file, so the file cannot
 * be created.
 */
package com.garbeto.sopcastsdk.stream.processor;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The MP4 writer stopped before its muxer ever started (no formats came, or its file could not be
 * opened): what waits is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMp4ProcessorTest {

    @Test
    public void stopBeforeTheMuxerStartsReturns() throws Exception {
        final LocalMp4Processor processor = new LocalMp4Processor();
        processor.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, size 4, presentation time 1000 microseconds, no flags.
        info.set(0, 4, 1000, 0);
        processor.onVideoData(ByteBuffer.wrap(new byte[4]), info);
        processor.onAudioData(ByteBuffer.wrap(new byte[4]), info);
        // stop runs on a daemon thread, so a hang fails the assertion after five seconds instead
        // of blocking the test run.
        Thread stop = new Thread(new Runnable() {
            @Override
            public void run() {
                processor.stop();
            }
        });
        stop.setDaemon(true);
        stop.start();
        stop.join(5000);
        assertFalse(stop.isAlive());
    }

    @Test
    public void aFileThatCannotBeOpenedWritesNothing() throws Exception {
        LocalMp4Processor processor = new LocalMp4Processor();
        // createTempFile makes a regular file, so a path that treats it as a directory cannot be
        // opened.
        processor.setFilePath(new File(File.createTempFile("dir", ""), "video.mp4").getPath());
        processor.setNeedVideoAudio(true, false);
        processor.start();
        processor.onVideoFormatChange(MediaFormat.createVideoFormat("video/avc", 320, 240));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, 4, 1000, 0);
        processor.onVideoData(ByteBuffer.wrap(new byte[4]), info);
        processor.stop();
        // No sample reached the file, so the recorded duration stays zero.
        assertEquals(0, processor.getDuration());
    }
}
