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

/**
 * Pushes the live broadcast to its push address: one HTTP POST from start to stop whose body is an
 * FLV stream, each encoded sample in a tag of its own (video 9, audio 8) with its time in ms.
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

    @Override
    public void onAudioFormatChange(MediaFormat mediaFormat) {
    }

    @Override
    public void onVideoFormatChange(MediaFormat mediaFormat) {
    }

    @Override
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        writeTag(9, bb, bi);
    }

    @Override
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        writeTag(8, bb, bi);
    }

    private synchronized void writeTag(int type, ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (mOut == null || bi.size == 0) {
            return;
        }
        byte[] tag = new byte[11 + bi.size + 4];
        long time = bi.presentationTimeUs / 1000;
        tag[0] = (byte) type;
        putInt24(tag, 1, bi.size);
        putInt24(tag, 4, (int) time);
        tag[7] = (byte) (time >> 24);
        ByteBuffer data = bb.duplicate();
        data.position(bi.offset);
        data.get(tag, 11, bi.size);
        int tagSize = 11 + bi.size;
        putInt24(tag, tagSize + 1, tagSize);
        tag[tagSize] = (byte) (tagSize >>> 24);
        try {
            mOut.write(tag);
            mOut.flush();
        } catch (IOException e) {
            SopCastLog.d(TAG, "Push failed: " + e);
            close();
        }
    }

    private static void putInt24(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 16);
        b[at + 1] = (byte) (value >> 8);
        b[at + 2] = (byte) value;
    }

    private void close() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
        mConnection = null;
        mOut = null;
    }
}
