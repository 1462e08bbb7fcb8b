// A copied media sample.
package com.garbeto.sopcastsdk.media.entity;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * A sample's bytes and info; MediaUtil.clone fills both with offset 0.
 */
public class AudioVisualData {
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo bufferInfo;
}
