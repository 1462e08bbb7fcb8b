// Cuts an MP4 file to a time span and fits its picture into a maximum size: MediaExtractor reads
// it and MediaMuxer writes the result. A picture larger than the maximum is decoded to YUV images
// by MediaCodec, scaled and encoded to AVC again at the set bit rate; one that fits, and the
// audio, are copied sample by sample from the key frame at the span's start. prepare opens them all; start works on its own thread and reports on the main thread.
package com.garbeto.sopcastsdk.media.mp4;

import android.annotation.TargetApi;
import android.media.Image;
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
 * API 21 is where MediaCodec's getInputImage and getOutputImage, used for scaling, became
 * available.
 */
@TargetApi(21)
public class Mp4Transformer {
    /**
     * Codes returned by prepare, where 0 means ready; MUXER_ERROR also covers an input the
     * extractor cannot open.
     */
    public static final int PATH_ERROR = 1;
    public static final int TIME_ERROR = 2;
    public static final int SIZE_ERROR = 3;
    public static final int TRACK_ERROR = 4;
    public static final int MUXER_ERROR = 5;
    public static final int DECODER_ERROR = 6;
    public static final int ENCODER_ERROR = 7;

    /**
     * Each dequeue waits at most 10 ms, so one pass of transformVideo's loop polls every stage
     * without blocking long on one.
     */
    private static final long TIMEOUT_US = 10000;

    public interface OnTransformListener {
        void onProgress(int progress);

        void onFinished();

        void onInterrupted();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mInPath;
    private String mOutPath;
    /** In microseconds. */
    private long mStartTime;
    /**
     * In microseconds too; prepare requires it to be above mStartTime, so copyTrack always gets a
     * real end.
     */
    private long mEndTime;
    /**
     * The order of width and height does not matter: prepare matches the longer limit to the
     * video's longer side.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /** In kbit/s. */
    private int mBitrate;
    /**
     * Cleared by stop from any thread and read on the main thread when a posted callback runs, so
     * it is volatile.
     */
    private volatile OnTransformListener mListener;
    private volatile boolean mStopped;
    private MediaExtractor mExtractor;
    private MediaMuxer mMuxer;
    private MediaCodec mDecoder;
    private MediaCodec mEncoder;
    /**
     * Both are track indices in the extractor, or -1 when the file has no such track.
     */
    private int mVideoTrack;
    private int mAudioTrack;

    public void setMaxSize(int width, int height) {
        mMaxWidth = width;
        mMaxHeight = height;
    }

    public void setPath(String inPath, String outPath) {
        mInPath = inPath;
        mOutPath = outPath;
    }

    public void setTime(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setListener(OnTransformListener listener) {
        mListener = listener;
    }

    /** 0 when ready, else the error code. */
    public int prepare() {
        if (TextUtils.isEmpty(mInPath) || TextUtils.isEmpty(mOutPath) || !new File(mInPath).isFile()) {
            return PATH_ERROR;
        }
        // The span must start at 0 or later and end after it starts.
        if (mStartTime < 0 || mEndTime <= mStartTime) {
            return TIME_ERROR;
        }
        if (mMaxWidth <= 0 || mMaxHeight <= 0) {
            return SIZE_ERROR;
        }
        MediaFormat video;
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mInPath);
            mVideoTrack = MediaUtil.findTrack(mExtractor, "video/");
            mAudioTrack = MediaUtil.findTrack(mExtractor, "audio/");
            if (mVideoTrack < 0 && mAudioTrack < 0) {
                release();
                return TRACK_ERROR;
            }
            // Creating the muxer creates the output file already during prepare.
            mMuxer = new MediaMuxer(mOutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            release();
            return MUXER_ERROR;
        }
        // With no video there is nothing to scale, so no codecs are made and transform copies the
        // audio.
        if (mVideoTrack < 0) {
            return 0;
        }
        video = mExtractor.getTrackFormat(mVideoTrack);
        int width = video.getInteger(MediaFormat.KEY_WIDTH);
        int height = video.getInteger(MediaFormat.KEY_HEIGHT);
        // The longer side fits the longer limit.
        int maxWidth = width > height ? Math.max(mMaxWidth, mMaxHeight) : Math.min(mMaxWidth, mMaxHeight);
        int maxHeight = width > height ? Math.min(mMaxWidth, mMaxHeight) : Math.max(mMaxWidth, mMaxHeight);
        // A picture that already fits is not re-encoded; mEncoder stays null, which makes
        // transform copy the video track.
        if (width <= maxWidth && height <= maxHeight) {
            return 0;
        }
        try {
            mDecoder = MediaCodec.createDecoderByType(video.getString(MediaFormat.KEY_MIME));
            // Flexible YUV lets getOutputImage return planes that scale can read.
            video.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            mDecoder.configure(video, null, null, 0);
        } catch (IOException | RuntimeException e) {
            release();
            return DECODER_ERROR;
        }
        try {
            // The smaller ratio keeps the aspect ratio, e.g. 1920x1080 within 1280x720 gives 0.667
            // and so 1280x720.
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    Math.round(width * scale) & ~1, Math.round(height * scale) & ~1);
            avc.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // mBitrate is in kbit/s, so 2000 becomes 2000000 bit/s.
            avc.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate * 1000);
            // A source without a frame rate is encoded as 25 frames per second.
            avc.setInteger(MediaFormat.KEY_FRAME_RATE,
                    video.containsKey(MediaFormat.KEY_FRAME_RATE) ? video.getInteger(MediaFormat.KEY_FRAME_RATE) : 25);
            // One key frame per second of video.
            avc.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mEncoder.configure(avc, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | RuntimeException e) {
            release();
            return ENCODER_ERROR;
        }
        return 0;
    }

    /**
     * Call only after prepare returned 0. Each run releases the extractor, codecs and muxer, so
     * another start needs another prepare.
     */
    public void start() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = transform();
                } catch (RuntimeException e) {
                    done = false;
                } finally {
                    release();
                }
                // A stop that comes during the run turns even a finished job into onInterrupted.
                final boolean ok = done && !mStopped;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnTransformListener listener = mListener;
                        if (listener == null) {
                            return;
                        }
                        // 100 is reported before onFinished, because the last frame's progress can
                        // be below 100.
                        if (ok) {
                            listener.onProgress(100);
                            listener.onFinished();
                        } else {
                            listener.onInterrupted();
                        }
                    }
                });
            }
        }).start();
    }

    /** Nothing is reported after a stop. */
    public void stop() {
        // With the listener cleared, callbacks already posted find no listener and report nothing.
        mStopped = true;
        mListener = null;
    }

    /**
     * With an encoder, the video is re-encoded and the audio copied afterwards; without one, both
     * tracks are copied.
     */
    private boolean transform() {
        int muxerAudio = -1;
        if (mEncoder != null) {
            muxerAudio = transformVideo();
            if (muxerAudio == -2) {
                return false;
            }
        } else {
            // Every track is added before start, as MediaMuxer requires.
            int muxerVideo = mVideoTrack < 0 ? -1 : mMuxer.addTrack(mExtractor.getTrackFormat(mVideoTrack));
            muxerAudio = mAudioTrack < 0 ? -1 : mMuxer.addTrack(mExtractor.getTrackFormat(mAudioTrack));
            mMuxer.start();
            if (muxerVideo >= 0) {
                // The video starts at the key frame at or before mStartTime, with its first sample
                // at time 0.
                MediaUtil.copyTrack(mExtractor, mVideoTrack, mMuxer, muxerVideo, mStartTime, mEndTime, 0);
            }
        }
        if (muxerAudio >= 0) {
            // The audio is cut from the same start and also begins at time 0.
            MediaUtil.copyTrack(mExtractor, mAudioTrack, mMuxer, muxerAudio, mStartTime, mEndTime, 0);
        }
        // Stopping the muxer finishes the file.
        mMuxer.stop();
        return true;
    }

    /**
     * Decodes, scales and encodes the span's frames; the muxer starts once the encoder tells its
     * format. Returns the muxer's audio track (-1: none), or -2 when stopped.
     */
    private int transformVideo() {
        // Only the video track is selected while decoding; copyTrack selects the audio track
        // later.
        mExtractor.selectTrack(mVideoTrack);
        // Decoding must begin at a key frame, so frames between it and mStartTime are decoded but
        // dropped below.
        mExtractor.seekTo(mStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mDecoder.start();
        mEncoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int muxerVideo = -1;
        int muxerAudio = -1;
        boolean inputDone = false;
        boolean decodeDone = false;
        int lastProgress = -1;
        // An encoder input buffer is held across passes, and decoder output is taken only while
        // one is held, so each decoded frame has a place to go.
        int encoderIn = -1;
        while (!mStopped) {
            if (!inputDone) {
                int index = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    int size = mExtractor.readSampleData(mDecoder.getInputBuffer(index), 0);
                    long time = mExtractor.getSampleTime();
                    // The first sample after mEndTime ends the decoder's input instead of being
                    // decoded.
                    if (size < 0 || time > mEndTime) {
                        mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        mDecoder.queueInputBuffer(index, 0, size, time, 0);
                        mExtractor.advance();
                    }
                }
            }
            if (!decodeDone) {
                if (encoderIn < 0) {
                    encoderIn = mEncoder.dequeueInputBuffer(TIMEOUT_US);
                }
                int index = encoderIn < 0 ? -1 : mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    decodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    long time = info.presentationTimeUs;
                    // Frames before the span, which come from decoding from the earlier key frame,
                    // are dropped, as are empty buffers.
                    boolean inSpan = info.size > 0 && time >= mStartTime && time <= mEndTime;
                    int in = encoderIn;
                    // The held buffer is given up only when it is queued here; after a dropped
                    // frame it waits for the next one.
                    if (inSpan || decodeDone) {
                        encoderIn = -1;
                    }
                    if (inSpan) {
                        Image target = mEncoder.getInputImage(in);
                        scale(mDecoder.getOutputImage(index), target);
                        // YUV 4:2:0 takes 1.5 bytes per pixel, e.g. 1280 * 720 * 3 / 2 = 1382400
                        // bytes.
                        int size = target.getWidth() * target.getHeight() * 3 / 2;
                        // Times are shifted so the output starts at 0.
                        mEncoder.queueInputBuffer(in, 0, size, time - mStartTime,
                                decodeDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // Example: a span of 0 to 10000000 µs with a frame at 2500000 gives 25;
                        // each value is posted only once.
                        int progress = (int) ((time - mStartTime) * 100 / (mEndTime - mStartTime));
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            progress(progress);
                        }
                    } else if (decodeDone) {
                        // When the decoder's last buffer lies outside the span, an empty buffer
                        // carries the end of stream to the encoder.
                        mEncoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    // No surface is set, so the frame is released without rendering once its image
                    // has been copied.
                    mDecoder.releaseOutputBuffer(index, false);
                }
            }
            int index = mEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // The audio track is added here too, because the muxer takes no tracks after it has
            // started.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxerVideo = mMuxer.addTrack(mEncoder.getOutputFormat());
                if (mAudioTrack >= 0) {
                    muxerAudio = mMuxer.addTrack(mExtractor.getTrackFormat(mAudioTrack));
                }
                mMuxer.start();
            } else if (index >= 0) {
                // Samples are written only after the muxer has started; codec-config buffers are
                // left out because the format already carries that data.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerVideo >= 0) {
                    mMuxer.writeSampleData(muxerVideo, mEncoder.getOutputBuffer(index), info);
                }
                mEncoder.releaseOutputBuffer(index, false);
                // Unselecting the video track lets copyTrack read only the audio afterwards.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mExtractor.unselectTrack(mVideoTrack);
                    return muxerAudio;
                }
            }
        }
        // Reached only after stop; transform then returns false without stopping the muxer.
        return -2;
    }

    /**
     * The listener is read when the post runs, so progress queued before a stop is dropped.
     */
    private void progress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnTransformListener listener = mListener;
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /** Nearest-neighbour scaling of each YUV plane; the chroma planes have half the size. */
    private static void scale(Image source, Image target) {
        // Plane 0 is Y, and planes 1 and 2 are the half-size chroma planes.
        for (int p = 0; p < 3; p++) {
            Image.Plane from = source.getPlanes()[p];
            Image.Plane to = target.getPlanes()[p];
            int shift = p == 0 ? 0 : 1;
            int sw = source.getWidth() >> shift;
            int sh = source.getHeight() >> shift;
            int tw = target.getWidth() >> shift;
            int th = target.getHeight() >> shift;
            ByteBuffer in = from.getBuffer();
            ByteBuffer out = to.getBuffer();
            for (int y = 0; y < th; y++) {
                // Each target pixel takes the nearest source pixel, e.g. 1280 to 640 reads every
                // second pixel, since x * sw / tw = 2x.
                int row = (y * sh / th) * from.getRowStride();
                for (int x = 0; x < tw; x++) {
                    // Absolute get and put leave the buffers' positions alone, and the row and
                    // pixel strides allow both planar and interleaved chroma layouts.
                    out.put(y * to.getRowStride() + x * to.getPixelStride(),
                            in.get(row + (x * sw / tw) * from.getPixelStride()));
                }
            }
        }
    }

    /**
     * A RuntimeException from the muxer's release is dropped, so the field is still cleared.
     */
    private void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        MediaUtil.release(mDecoder, mEncoder);
        mDecoder = null;
        mEncoder = null;
        if (mMuxer != null) {
            try {
                mMuxer.release();
            } catch (RuntimeException ignored) {
            }
            mMuxer = null;
        }
    }
}
