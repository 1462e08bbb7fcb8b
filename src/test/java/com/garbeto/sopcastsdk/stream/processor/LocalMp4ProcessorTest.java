package com.garbeto.sopcastsdk.stream.processor;

import android.media.MediaCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertFalse;

/**
 * The MP4 writer stopped before its muxer ever started (no formats came): what waits is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMp4ProcessorTest {

    @Test
    public void stopBeforeTheMuxerStartsReturns() throws Exception {
        final LocalMp4Processor processor = new LocalMp4Processor();
        processor.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, 4, 1000, 0);
        processor.onVideoData(ByteBuffer.wrap(new byte[4]), info);
        processor.onAudioData(ByteBuffer.wrap(new byte[4]), info);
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
}
