// Stand-in for the SopCast stream SDK (media helpers): not the real SDK.
package com.garbeto.sopcastsdk.media;

import android.media.MediaCodec;

import com.garbeto.sopcastsdk.media.entity.AudioVisualData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /** Copies a file; false when it cannot be read or written. */
    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
