// What receives the encoded stream from the controller: an MP4 file or a live push.
package com.garbeto.sopcastsdk.stream.processor;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.garbeto.sopcastsdk.configuration.AudioConfiguration;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;

import java.nio.ByteBuffer;

/**
 * Implementations get the configurations and which tracks are wanted, are driven by the lifecycle
 * calls, and receive each encoder's output format and its encoded samples.
 */
public interface IProcessor {
    void onAudioConfiguration(AudioConfiguration audioConfiguration);

    void onVideoConfiguration(VideoConfiguration videoConfiguration);

    void setNeedVideoAudio(boolean needVideo, boolean needAudio);

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    /**
     * HttpFlvProcessor turns these into FLV sequence-header tags.
     */
    void onAudioFormatChange(MediaFormat mediaFormat);

    void onVideoFormatChange(MediaFormat mediaFormat);

    /**
     * bb holds the sample at bi.offset for bi.size bytes.
     */
    void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi);

    void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi);
}
