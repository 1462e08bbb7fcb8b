// Media helpers of the stream SDK: sample copies and copying a track from an extractor to a muxer.
package com.garbeto.sopcastsdk.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.garbeto.sopcastsdk.media.entity.AudioVisualData;

import java.nio.ByteBuffer;

public class MediaUtil {

    /** A copy of the sample's bytes and info, so the codec may reuse its buffer. */
    public static AudioVisualData clone(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        AudioVisualData data = new AudioVisualData();
        ByteBuffer source = bb.duplicate();
        source.position(bi.offset);
        source.limit(bi.offset + bi.size);
        data.buffer = ByteBuffer.allocate(bi.size);
        data.buffer.put(source);
        data.buffer.flip();
        data.bufferInfo = new MediaCodec.BufferInfo();
        data.bufferInfo.set(0, bi.size, bi.presentationTimeUs, bi.flags);
        return data;
    }

    /** The index of the extractor's first track whose mime starts with prefix ("video/", "audio/"), or -1. */
    public static int findTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes the samples of the extractor's track from the sync sample at or before startUs up to
     * endUs (0: no end) into the muxer's track, the first at offsetUs. Returns the time just after
     * the last sample written (its time plus the gap before it); offsetUs when none was.
     */
    public static long copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int muxerTrack,
                                 long startUs, long endUs, long offsetUs) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        extractor.selectTrack(track);
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long first = -1;
        long last = -1;
        long gap = 0;
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            if (size < 0 || (endUs > 0 && time > endUs)) {
                break;
            }
            if (first < 0) {
                first = time;
            } else {
                gap = time - last;
            }
            last = time;
            info.set(0, size, offsetUs + time - first,
                    (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(muxerTrack, buffer, info);
            if (!extractor.advance()) {
                break;
            }
        }
        extractor.unselectTrack(track);
        return last < 0 ? offsetUs : offsetUs + last - first + gap;
    }

    /** Stops and releases each codec given that is not null. */
    public static void release(MediaCodec... codecs) {
        for (MediaCodec codec : codecs) {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
        }
    }
}
