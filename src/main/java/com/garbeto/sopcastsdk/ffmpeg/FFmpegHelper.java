// The stream SDK's post-processing of recorded MP4 files: moving the moov box ahead of the media
// data (plain MP4 box handling), and mixing a video's picture with an AAC file's sound
// (MediaExtractor and MediaMuxer). Each job runs on its own thread and reports on the main thread.
package com.garbeto.sopcastsdk.ffmpeg;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.garbeto.sopcastsdk.media.MediaUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * API 18 is the level where MediaMuxer, which mix uses, is available.
 */
@TargetApi(18)
public class FFmpegHelper {
    public interface OnMoveMoovListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }

    public interface OnMixMp4Listener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }

    /**
     * Box types as they read when a box's four type bytes are taken as a big-endian int.
     */
    private static final int MOOV = 0x6d6f6f76;
    private static final int MDAT = 0x6d646174;
    private static final int STCO = 0x7374636f;
    private static final int CO64 = 0x636f3634;
    /** moov, trak, mdia, minf, stbl: the boxes on the way to the chunk offsets. */
    private static final int[] CONTAINERS = {MOOV, 0x7472616b, 0x6d646961, 0x6d696e66, 0x7374626c};

    /**
     * Every result is reported on the main thread through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The cancel flags only change which callback reports the end; faststart runs to completion
     * either way. Each start clears its flag.
     */
    private volatile boolean mMoveCanceled;
    private volatile boolean mMixCanceled;

    public void moveMoov(final String in, final String out, final OnMoveMoovListener listener) {
        mMoveCanceled = false;
        // onStart is called on the caller's thread before the worker starts.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = faststart(in, out);
                } catch (IOException e) {
                    // An I/O error anywhere, including opening either file, is reported as a
                    // failure.
                    done = false;
                }
                final boolean ok = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel wins even when the output was fully written.
                        if (mMoveCanceled) {
                            listener.onCancel();
                        } else if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    public void mixMp4(final String video, final String audio, final String out, final OnMixMp4Listener listener) {
        mMixCanceled = false;
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = mix(video, audio, out);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mix also checks this flag between its two track copies.
                        if (mMixCanceled) {
                            listener.onCancel();
                        } else if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    public void moveMoovCancel() {
        mMoveCanceled = true;
    }

    public void mixCancel() {
        mMixCanceled = true;
    }

    /**
     * Writes in to out with the moov box before the first mdat box, its chunk offsets (stco,
     * co64) moved on by the moov's size. A file whose moov comes first is copied as it is. False
     * when in is not a file of boxes with a moov and an mdat.
     */
    static boolean faststart(String in, String out) throws IOException {
        RandomAccessFile source = new RandomAccessFile(in, "r");
        OutputStream target = null;
        try {
            long length = source.length();
            List<long[]> boxes = new ArrayList<long[]>();
            long[] moov = null;
            long[] mdat = null;
            // Walks the top-level boxes: each begins with a 32-bit unsigned size and then its
            // type.
            for (long position = 0; position < length; ) {
                if (position + 8 > length) {
                    return false;
                }
                source.seek(position);
                long size = source.readInt() & 0xffffffffL;
                int type = source.readInt();
                // A size of 1 means a 64-bit size follows the type; a size of 0 means the box runs
                // to the end of the file.
                if (size == 1) {
                    size = source.readLong();
                } else if (size == 0) {
                    size = length - position;
                }
                // A box shorter than its own header or running past the end makes the whole file
                // fail, for example a truncated file.
                if (size < 8 || position + size > length) {
                    return false;
                }
                long[] box = {position, size};
                boxes.add(box);
                if (type == MOOV) {
                    moov = box;
                } else if (type == MDAT && mdat == null) {
                    mdat = box;
                }
                position += size;
            }
            if (moov == null || mdat == null) {
                return false;
            }
            // For example, with ftyp at 0 (32 bytes), mdat at 32 (1000 bytes) and moov at 1032
            // (500 bytes), the output is ftyp, moov, mdat, with mdat now at 532, so every chunk
            // offset grows by 500.
            boolean move = moov[0] > mdat[0];
            // The whole moov is held in memory, and its size is cast to int.
            byte[] moovBytes = new byte[(int) moov[1]];
            source.seek(moov[0]);
            source.readFully(moovBytes);
            if (move) {
                // Starts after the moov's 8-byte header; only a moved moov needs its offsets
                // shifted.
                shiftChunkOffsets(ByteBuffer.wrap(moovBytes), 8, moovBytes.length, moov[1]);
            }
            target = new FileOutputStream(out);
            byte[] buffer = new byte[64 * 1024];
            // Boxes are written in file order, except that the moved moov is written just before
            // the first mdat instead of in its old place.
            for (long[] box : boxes) {
                if (move && box == moov) {
                    continue;
                }
                if (move && box == mdat) {
                    target.write(moovBytes);
                }
                source.seek(box[0]);
                for (long left = box[1]; left > 0; ) {
                    // Copies in 64 KB pieces until the box's byte count is used up.
                    int n = source.read(buffer, 0, (int) Math.min(buffer.length, left));
                    target.write(buffer, 0, n);
                    left -= n;
                }
            }
            return true;
        } finally {
            source.close();
            if (target != null) {
                target.close();
            }
        }
    }

    /**
     * Walks the boxes in the range from..to and shifts every stco or co64 table found in it,
     * descending into the container types listed in CONTAINERS.
     */
    private static void shiftChunkOffsets(ByteBuffer moov, int from, int to, long delta) {
        for (int position = from; position + 8 <= to; ) {
            int size = moov.getInt(position);
            int type = moov.getInt(position + 4);
            // A malformed box ends the walk at this level only; the boxes already shifted stay
            // shifted.
            if (size < 8 || position + size > to) {
                return;
            }
            if (type == STCO || type == CO64) {
                // These are full boxes: version and flags at +8, the entry count at +12, and the
                // entries from +16.
                int count = moov.getInt(position + 12);
                for (int i = 0; i < count; i++) {
                    if (type == STCO) {
                        int at = position + 16 + 4 * i;
                        // Each stco entry is a 32-bit unsigned offset, widened before the add and
                        // stored back as 32 bits.
                        moov.putInt(at, (int) ((moov.getInt(at) & 0xffffffffL) + delta));
                    } else {
                        int at = position + 16 + 8 * i;
                        moov.putLong(at, moov.getLong(at) + delta);
                    }
                }
            } else {
                for (int container : CONTAINERS) {
                    if (type == container) {
                        // Descends into the container's children, which start after its 8-byte
                        // header.
                        shiftChunkOffsets(moov, position + 8, position + size, delta);
                    }
                }
            }
            position += size;
        }
    }

    /** The video track of video and, as long as the video lasts, the audio track of audio. */
    private boolean mix(String video, String audio, String out) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            videoExtractor.setDataSource(video);
            audioExtractor.setDataSource(audio);
            int videoTrack = MediaUtil.findTrack(videoExtractor, "video/");
            int audioTrack = MediaUtil.findTrack(audioExtractor, "audio/");
            // A negative index is treated as no matching track, and the mix fails before any
            // output file is created.
            if (videoTrack < 0 || audioTrack < 0) {
                return false;
            }
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxerVideo = muxer.addTrack(videoExtractor.getTrackFormat(videoTrack));
            int muxerAudio = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            // Both tracks must be added before start; the muxer takes no tracks after it.
            muxer.start();
            long end = MediaUtil.copyTrack(videoExtractor, videoTrack, muxer, muxerVideo, 0, 0, 0);
            // A cancel during the video copy skips the audio, yet the muxer is still stopped and a
            // video-only file is written.
            if (!mMixCanceled) {
                MediaUtil.copyTrack(audioExtractor, audioTrack, muxer, muxerAudio, 0, end, 0);
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            videoExtractor.release();
            audioExtractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
