// Turns a music file (MP3) into AAC in an MP4 file: MediaExtractor reads it, one MediaCodec
// decodes it to PCM and another encodes that to AAC, MediaMuxer writes it. prepare opens the
// three; start works on its own thread and reports on the main thread.
package com.garbeto.sopcastsdk.media.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbeto.sopcastsdk.media.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * API 18 is the level where MediaMuxer, which transcode writes with, became available.
 */
@TargetApi(18)
public class AudioDecodeEncode {
    /**
     * Codes returned by prepare, where 0 means ready; each failing step releases whatever prepare
     * had opened so far.
     */
    public static final int PATH_ERROR = 1;
    public static final int NO_AUDIO_ERROR = 3;
    public static final int DECODER_ERROR = 4;
    public static final int ENCODER_ERROR = 5;

    /**
     * Each dequeue waits at most 10 ms, so one pass of the loop in transcode polls every stage in
     * turn without blocking on any one for long.
     */
    private static final long TIMEOUT_US = 10000;

    public interface AudioDecodeEncodeListener {
        void onFinished();

        void onInterrupted();
    }

    /**
     * Results are posted through this handler so the listener runs on the main thread, not on the
     * worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mInPath;
    private final String mOutPath;
    private AudioDecodeEncodeListener mListener;
    /**
     * Set by stop on any thread and read on each pass of the worker's loop, so it is volatile.
     */
    private volatile boolean mStopped;
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private MediaCodec mEncoder;
    /** Of the decoded 16-bit PCM. */
    private int mBytesPerSecond;

    public AudioDecodeEncode(String inPath, String outPath) {
        mInPath = inPath;
        mOutPath = outPath;
    }

    public void setListener(AudioDecodeEncodeListener listener) {
        mListener = listener;
    }

    /** 0 when ready, else the error code. */
    public int prepare() {
        // PATH_ERROR covers an empty path, an input that is not a file, and an input the extractor
        // cannot open.
        if (TextUtils.isEmpty(mInPath) || TextUtils.isEmpty(mOutPath) || !new File(mInPath).isFile()) {
            return PATH_ERROR;
        }
        MediaFormat format;
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mInPath);
            // Only the first audio track is used; selecting it makes readSampleData return that
            // track's samples.
            int track = MediaUtil.findTrack(mExtractor, "audio/");
            if (track < 0) {
                release();
                return NO_AUDIO_ERROR;
            }
            mExtractor.selectTrack(track);
            format = mExtractor.getTrackFormat(track);
        } catch (IOException e) {
            release();
            return PATH_ERROR;
        }
        try {
            // The decoder is picked by the source's mime, and configuring it without a surface
            // gives its PCM output in byte buffers.
            mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            mDecoder.configure(format, null, null, 0);
        } catch (IOException | RuntimeException e) {
            release();
            return DECODER_ERROR;
        }
        try {
            // The encoder keeps the source's sample rate and channel count, so the decoded PCM is
            // passed on without resampling.
            MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            aac.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            aac.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // Two bytes per 16-bit sample per channel, e.g. 44100 Hz stereo gives 2 * 44100 * 2 =
            // 176400 bytes per second.
            mBytesPerSecond = 2 * format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mEncoder.configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | RuntimeException e) {
            release();
            return ENCODER_ERROR;
        }
        return 0;
    }

    /**
     * Call only after prepare returned 0. Each run releases the extractor and codecs, so another
     * start needs another prepare.
     */
    public void start() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = transcode();
                } catch (IOException | RuntimeException e) {
                    done = false;
                } finally {
                    // The extractor and codecs are released even when transcode throws.
                    release();
                }
                // A file that is not complete, including one cut short by stop, is deleted.
                if (!done) {
                    new File(mOutPath).delete();
                }
                final boolean ok = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        // A stop that came before this post ran turns a finished job into
                        // onInterrupted.
                        if (ok && !mStopped) {
                            mListener.onFinished();
                        } else {
                            mListener.onInterrupted();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Only raises the flag: the worker leaves its loop on the next pass, releases everything,
     * deletes the partial file and reports onInterrupted.
     */
    public void stop() {
        mStopped = true;
    }

    /** Feeds the file through decoder and encoder until the encoder's end of stream; false when stopped. */
    private boolean transcode() throws IOException {
        // Creating the muxer creates the output file; the finally below releases it on every path
        // out.
        MediaMuxer muxer = new MediaMuxer(mOutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            mDecoder.start();
            mEncoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Stays -1 until the encoder reports its output format; no sample is written before
            // that.
            int muxerTrack = -1;
            boolean inputDone = false;
            boolean decodeDone = false;
            MediaCodec.BufferInfo pcmInfo = new MediaCodec.BufferInfo();
            // Holds the decoder's current output buffer across passes until all of its bytes have
            // gone to the encoder; pcmIndex is kept to release it then.
            ByteBuffer pcm = null;
            int pcmIndex = -1;
            long pcmTime = 0;
            while (!mStopped) {
                if (!inputDone) {
                    int index = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        // Fills the decoder's input buffer with the next sample of the selected
                        // track; size is negative once the track has no more samples.
                        int size = mExtractor.readSampleData(mDecoder.getInputBuffers()[index], 0);
                        if (size < 0) {
                            // An empty buffer flagged end of stream tells the decoder that no
                            // input follows.
                            mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            mDecoder.queueInputBuffer(index, 0, size, mExtractor.getSampleTime(), 0);
                            mExtractor.advance();
                        }
                    }
                }
                // A new decoded buffer is taken only after the previous one is fully handed on;
                // negative indices such as a timeout are just skipped on this pass.
                if (pcm == null && !decodeDone) {
                    pcmIndex = mDecoder.dequeueOutputBuffer(pcmInfo, TIMEOUT_US);
                    if (pcmIndex >= 0) {
                        pcm = mDecoder.getOutputBuffers()[pcmIndex];
                        pcm.position(pcmInfo.offset);
                        pcm.limit(pcmInfo.offset + pcmInfo.size);
                        pcmTime = pcmInfo.presentationTimeUs;
                    }
                }
                if (pcm != null) {
                    // A decoded buffer may take several encoder buffers; its time goes on by the bytes sent.
                    int in = mEncoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer target = mEncoder.getInputBuffers()[in];
                        target.clear();
                        // At most one encoder buffer's room is copied, e.g. 8192 PCM bytes into
                        // 4096-byte encoder buffers take two passes.
                        int size = Math.min(pcm.remaining(), target.remaining());
                        // A duplicate lets the limit be narrowed to the chunk without changing
                        // pcm's own limit.
                        ByteBuffer part = pcm.duplicate();
                        part.limit(pcm.position() + size);
                        target.put(part);
                        pcm.position(pcm.position() + size);
                        boolean last = !pcm.hasRemaining();
                        // End of stream is passed on only with the last chunk of the decoder's
                        // final buffer.
                        decodeDone = last && (pcmInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        mEncoder.queueInputBuffer(in, 0, size, pcmTime, decodeDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // Example: 4096 bytes at 176400 bytes per second add 4096 * 1000000 /
                        // 176400 = 23219 µs after integer division.
                        pcmTime += size * 1000000L / mBytesPerSecond;
                        if (last) {
                            // Released only after the last chunk, because pcm still points into
                            // the decoder's memory until then.
                            mDecoder.releaseOutputBuffer(pcmIndex, false);
                            pcm = null;
                        }
                    }
                }
                int index = mEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The muxer can only take a track once the encoder gives its output format, so the
                // track is added and the muxer started here.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerTrack = muxer.addTrack(mEncoder.getOutputFormat());
                    muxer.start();
                } else if (index >= 0) {
                    // Codec-config buffers are left out because the track format already carries
                    // that data, and empty buffers are not written.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerTrack >= 0) {
                        muxer.writeSampleData(muxerTrack, mEncoder.getOutputBuffers()[index], info);
                    }
                    mEncoder.releaseOutputBuffer(index, false);
                    // The encoder's end of stream means every PCM byte was encoded; stopping the
                    // muxer finishes the file.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        muxer.stop();
                        return true;
                    }
                }
            }
            // Reached only after stop, so the caller treats the file as incomplete.
            return false;
        } finally {
            muxer.release();
        }
    }

    /**
     * Fields are nulled after release, so a later call skips them; MediaUtil.release stops and
     * releases each codec that is not null.
     */
    private void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        MediaUtil.release(mDecoder, mEncoder);
        mDecoder = null;
        mEncoder = null;
    }
}
