package com.garbeto.sopcastsdk.stream.processor;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.garbeto.sopcastsdk.configuration.AudioConfiguration;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.utils.SopCastLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pushes the live broadcast to its push address: one HTTP POST from start to stop whose body is an
 * FLV stream: the file header, then the codecs' configurations and each encoded sample in a tag of
 * its own (video 9, audio 8) with its time in ms, each tag followed by its size.
 */
public class HttpFlvProcessor implements IProcessor {
    private static final String TAG = "SopCast-FlvPush";
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
    private String mUrl;
    private HttpURLConnection mConnection;
    private OutputStream mOut;

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void onAudioConfiguration(AudioConfiguration audioConfiguration) {
    }

    @Override
    public void onVideoConfiguration(VideoConfiguration videoConfiguration) {
    }

    @Override
    public void setNeedVideoAudio(boolean needVideo, boolean needAudio) {
    }

    @Override
    public synchronized void start() {
        try {
            mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection.setRequestMethod("POST");
            mConnection.setDoOutput(true);
            mConnection.setChunkedStreamingMode(0);
            mConnection.setRequestProperty("Content-Type", "video/x-flv");
            mOut = mConnection.getOutputStream();
            mOut.write(FLV_HEADER);
            mOut.flush();
        } catch (IOException | RuntimeException e) {
            SopCastLog.d(TAG, "Push failed: " + e);
            close();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /** Ends the body; the receiver's answer closes the push. */
    @Override
    public synchronized void stop() {
        if (mOut != null) {
            try {
                mOut.close();
                SopCastLog.d(TAG, "Push closed: " + mConnection.getResponseCode());
            } catch (IOException e) {
                SopCastLog.d(TAG, "Push failed: " + e);
            }
        }
        close();
    }

    @Override
    public void release() {
        stop();
    }

    /** The AAC sequence header: the AudioSpecificConfig that the encoder gives as csd-0. */
    @Override
    public void onAudioFormatChange(MediaFormat mediaFormat) {
        ByteBuffer config = mediaFormat.getByteBuffer("csd-0");
        if (config != null) {
            writeTag(8, 0, new byte[]{(byte) 0xAF, 0}, bytes(config, config.position(), config.remaining()));
        }
    }

    /** The AVC sequence header: an AVCDecoderConfigurationRecord of the SPS (csd-0) and the PPS (csd-1). */
    @Override
    public void onVideoFormatChange(MediaFormat mediaFormat) {
        ByteBuffer csd0 = mediaFormat.getByteBuffer("csd-0");
        ByteBuffer csd1 = mediaFormat.getByteBuffer("csd-1");
        if (csd0 == null || csd1 == null) {
            return;
        }
        byte[] sps = nals(bytes(csd0, csd0.position(), csd0.remaining())).get(0);
        byte[] pps = nals(bytes(csd1, csd1.position(), csd1.remaining())).get(0);
        ByteBuffer record = ByteBuffer.allocate(11 + sps.length + pps.length);
        // Version 1, the SPS's profile, compatibility and level, 4-byte lengths, one SPS, one PPS.
        record.put(new byte[]{1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1});
        record.putShort((short) sps.length).put(sps).put((byte) 1).putShort((short) pps.length).put(pps);
        writeTag(9, 0, new byte[]{0x17, 0, 0, 0, 0}, record.array());
    }

    /** A frame's NAL units, each after its length, behind the AVC packet header (key or inter frame). */
    @Override
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (bi.size == 0 || (bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        List<byte[]> nals = nals(bytes(bb, bi.offset, bi.size));
        int size = 0;
        for (byte[] nal : nals) {
            size += 4 + nal.length;
        }
        ByteBuffer data = ByteBuffer.allocate(size);
        for (byte[] nal : nals) {
            data.putInt(nal.length).put(nal);
        }
        boolean key = (bi.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        writeTag(9, bi.presentationTimeUs / 1000, new byte[]{(byte) (key ? 0x17 : 0x27), 1, 0, 0, 0}, data.array());
    }

    /** A raw AAC frame behind the AAC packet header. */
    @Override
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (bi.size == 0 || (bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        writeTag(8, bi.presentationTimeUs / 1000, new byte[]{(byte) 0xAF, 1}, bytes(bb, bi.offset, bi.size));
    }

    /** One tag: type, data size, time in ms (its top byte last) and stream 0, then the data, then the tag's size. */
    private synchronized void writeTag(int type, long time, byte[] head, byte[] data) {
        if (mOut == null) {
            return;
        }
        int size = head.length + data.length;
        ByteBuffer tag = ByteBuffer.allocate(11 + size + 4);
        tag.putInt(type << 24 | size);
        tag.putInt((int) ((time & 0xFFFFFF) << 8 | (time >>> 24) & 0xFF));
        tag.put(new byte[3]).put(head).put(data);
        tag.putInt(11 + size);
        try {
            mOut.write(tag.array());
            mOut.flush();
        } catch (IOException e) {
            SopCastLog.d(TAG, "Push failed: " + e);
            close();
        }
    }

    private static byte[] bytes(ByteBuffer bb, int offset, int size) {
        byte[] bytes = new byte[size];
        ByteBuffer data = bb.duplicate();
        data.position(offset);
        data.get(bytes);
        return bytes;
    }

    /** The NAL units of an H.264 byte stream, each after a start code 00 00 01; with no start code, the whole is one. */
    private static List<byte[]> nals(byte[] b) {
        List<byte[]> nals = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 2 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                int end = i;
                // The first 00 of a four-byte start code ends no unit.
                while (start >= 0 && end > start && b[end - 1] == 0) {
                    end--;
                }
                if (start >= 0) {
                    nals.add(Arrays.copyOfRange(b, start, end));
                }
                start = i + 3;
                i += 2;
            }
        }
        if (start < 0) {
            return Collections.singletonList(b);
        }
        nals.add(Arrays.copyOfRange(b, start, b.length));
        return nals;
    }

    private void close() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
        mConnection = null;
        mOut = null;
    }
}
