/*
 * Records encoded audio and video samples into an MP4 file through MediaMuxer, and holds samples
 * in memory until the muxer can start. setupMuxer creates the muxer only when muxing is false and
 * every track enabled by setNeedVideoAudio has a MediaFormat; start and each format callback retry
 * it. Samples that arrive earlier go into paired pending lists, which are written when the muxer
 * starts or when stop releases it. When video is enabled, audio is always queued and then written
 * just before the first video sample with a later timestamp, so the two tracks are interleaved by
 * time. All muxer state is shared through synchronized methods on this object's monitor.
 */
package com.garbeto.sopcastsdk.stream.processor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.garbeto.sopcastsdk.configuration.AudioConfiguration;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.media.MediaUtil;
import com.garbeto.sopcastsdk.media.audio.IAudioPlayer;
import com.garbeto.sopcastsdk.media.entity.AudioVisualData;
import com.garbeto.sopcastsdk.utils.SopCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

@TargetApi(18)
public class LocalMp4Processor implements IProcessor {
    public static final String TAG = "SopCast-Mp4Processor";

    private String mPath;
    private MediaMuxer mMp4Muxer;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    /**
     * Track indices returned by addTrack; they are meaningful only while muxing is true.
     */
    private int mVideoTrack;
    private int mAudioTrack;
    /**
     * Last timestamp written to each track, in microseconds. Each new sample on a track is pushed
     * at least 9643 past the previous one on that same track.
     */
    private long mVideoPts = 0;
    private long mAudioPts = 0;
    /**
     * Origin for getDuration: the timestamp of the first sample written after start, shared by
     * both tracks; 0 means nothing has been written yet.
     */
    private long mStartPts;
    private boolean copyVideo = true;
    private boolean copyAudio = true;
    private boolean mFirstFrame = true;
    /**
     * When set, video timestamps come from this player's position instead of from the encoder.
     */
    private IAudioPlayer mAudioPlayer;
    /**
     * Decides whether mux calls write straight to the muxer or queue the sample; true from a
     * successful muxer start until releaseMuxer.
     */
    private volatile boolean muxing;

    /**
     * Each buffer list runs parallel to its info list: entries at the same position form one
     * sample, and both lists are always added to and polled together.
     */
    private LinkedList<ByteBuffer> mPendingVideoBuffers = new LinkedList<>();
    private LinkedList<MediaCodec.BufferInfo> mPendingVideoBufferInfos = new LinkedList<>();
    private LinkedList<ByteBuffer> mPendingAudioBuffers = new LinkedList<>();
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos = new LinkedList<>();

    public void setFilePath(String filePath) {
        this.mPath = filePath;
    }

    public void setMixAudioPlayer(IAudioPlayer player) {
        mAudioPlayer = player;
    }

    @Override
    public void onAudioConfiguration(AudioConfiguration audioConfiguration) {

    }

    @Override
    public void onVideoConfiguration(VideoConfiguration videoConfiguration) {
    }

    @Override
    public void setNeedVideoAudio(boolean needVideo, boolean needAudio) {
        // setupMuxer reads these flags to decide which formats to wait for and which tracks to
        // add, so they matter only if set before the muxer starts.
        this.copyVideo = needVideo;
        this.copyAudio = needAudio;
    }

    @Override
    public void start() {
        // Resetting mStartPts to 0 lets the first write after start become the new origin. If both
        // formats are still held from an earlier session, setupMuxer opens the new file at once.
        mVideoPts = 0;
        mAudioPts = 0;
        mStartPts = 0;
        setupMuxer();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
        releaseMuxer();
        mFirstFrame = true;
        SopCastLog.d(TAG, "Stop Pts: " + mVideoPts);
    }

    @Override
    public void release() {
        mAudioPlayer = null;
    }

    @Override
    public void onAudioFormatChange(MediaFormat mediaFormat) {
        setAudioFormat(mediaFormat);
    }

    @Override
    public void onVideoFormatChange(MediaFormat mediaFormat) {
        setVideoFormat(mediaFormat);
    }

    @Override
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        // Empty buffers and codec-config buffers are dropped; the codec setup data reaches the
        // muxer through the MediaFormat given to addTrack.
        if (bi.size != 0 && (bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            muxVideo(bb, bi);
        }
    }

    @Override
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (bi.size != 0 && (bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            // With video enabled, audio is always queued so writeBeforeAudio can place it between
            // video samples by timestamp; otherwise it is written or queued by muxAudio directly.
            if (copyVideo) {
                cacheAudio(bb, bi);
            } else {
                muxAudio(bb, bi);
            }
        }
    }

    private synchronized void setVideoFormat(MediaFormat mediaFormat) {
        SopCastLog.d(TAG, "Video Format Come");
        this.mVideoFormat = mediaFormat;
        setupMuxer();
    }

    private synchronized void setAudioFormat(MediaFormat mediaFormat) {
        SopCastLog.d(TAG, "Audio Format Come");
        this.mAudioFormat = mediaFormat;
        setupMuxer();
    }

    public synchronized long getDuration() {
        // Example: audio at 5009643, video at 5000000, start at 9643 gives (5009643 - 9643) / 1000
        // = 5000 ms.
        long time = Math.max(mAudioPts, mVideoPts);
        return (time - mStartPts) / 1000;
    }

    /**
     * Returns early while already muxing, so a later format callback or start cannot open a second
     * file. If the MediaMuxer constructor throws IOException, muxing stays false and samples keep
     * being queued.
     */
    private synchronized void setupMuxer() {
        // 避免重复 start
        if (muxing || (mVideoFormat == null && copyVideo) || (mAudioFormat == null && copyAudio)) {
            return;
        }

        try {
            mMp4Muxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Tracks must be added before start, and the indices returned here are the ones
        // writeSampleData needs.
        if (copyVideo) {
            mVideoTrack = mMp4Muxer.addTrack(mVideoFormat);
        }
        if (copyAudio) {
            mAudioTrack = mMp4Muxer.addTrack(mAudioFormat);
        }
        mMp4Muxer.start();
        muxing = true;
        SopCastLog.d(TAG, "Muxer start.");

        // Only the video queue is flushed when video is enabled; queued audio is drained bit by
        // bit by writeBeforeAudio inside each muxVideo call. Any audio left over waits for later
        // video or for releaseMuxer.
        if (copyVideo) {
            flushVideo();
        } else if (copyAudio) {
            flushAudio();
        }
        SopCastLog.d(TAG, "Buffer End");
    }

    /**
     * Pending samples are written before release so that trailing queued audio or video reaches
     * the file. A muxer that never started has no file to write them to, so they are dropped.
     */
    private synchronized void releaseMuxer() {
        // Flushing video first lets writeBeforeAudio interleave queued audio up to the last video
        // timestamp; flushAudio then writes the later audio that remains.
        if (muxing && copyVideo) {
            flushVideo();
        }
        if (muxing && copyAudio) {
            flushAudio();
        }
        mPendingVideoBuffers.clear();
        mPendingVideoBufferInfos.clear();
        mPendingAudioBuffers.clear();
        mPendingAudioBufferInfos.clear();

        if (mMp4Muxer != null) {
            try {
                mMp4Muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMp4Muxer = null;
        }
        SopCastLog.d(TAG, "Muxer Release.");
        // The stored formats are kept, so a later start can open a new file without waiting for
        // fresh format callbacks.
        muxing = false;
    }

    private synchronized void muxVideo(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (!muxing) {
            cacheVideo(bb, bi);
        } else {
            // This runs before the timestamp below is rewritten, so queued audio is compared with
            // this sample's own encoder timestamp.
            if (copyAudio) {
                writeBeforeAudio(bi);
            }
            long videoPts = (mAudioPlayer != null) ? mAudioPlayer.getCurrentPosition() * 1000 : bi.presentationTimeUs;
            // Example: previous 100000 and incoming 105000 give 109643. Because mVideoPts starts
            // at 0, the first written timestamp is at least 9643, so the mStartPts == 0 test below
            // always catches the first write.
            if (videoPts <= mVideoPts + 9643) {
                videoPts = mVideoPts + 9643;
            }
            mVideoPts = videoPts;
            if (mStartPts == 0) {
                mStartPts = mVideoPts;
            }
            // The BufferInfo is changed in place, whether it is the caller's object or a queued
            // one.
            bi.presentationTimeUs = mVideoPts;
            if (mFirstFrame) {
                SopCastLog.d(TAG, "First frame pts: " + mVideoPts);
                mFirstFrame = false;
            }
            mMp4Muxer.writeSampleData(mVideoTrack, bb, bi);
        }
    }

    private synchronized void cacheVideo(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        AudioVisualData audioVisualData = MediaUtil.clone(bb, bi);
        mPendingVideoBufferInfos.add(audioVisualData.bufferInfo);
        mPendingVideoBuffers.add(audioVisualData.buffer);
    }

    private synchronized void writeBeforeAudio(MediaCodec.BufferInfo bi) {
        while (true) {
            MediaCodec.BufferInfo head = mPendingAudioBufferInfos.peek();
            // The comparison is strict, so audio with exactly the same timestamp waits for a later
            // video sample or for release.
            if (head != null && head.presentationTimeUs < bi.presentationTimeUs) {
                ByteBuffer buffer = mPendingAudioBuffers.poll();
                MediaCodec.BufferInfo bufferInfo = mPendingAudioBufferInfos.poll();
                muxAudio(buffer, bufferInfo);
            } else {
                break;
            }
        }
    }

    /**
     * Called only while muxing is true, so each muxVideo call writes the sample rather than
     * queuing it again.
     */
    private synchronized void flushVideo() {
        while (true) {
            MediaCodec.BufferInfo info = mPendingVideoBufferInfos.poll();
            if (info == null) {
                break;
            } else {
                ByteBuffer buffer = mPendingVideoBuffers.poll();
                muxVideo(buffer, info);
            }
        }
    }

    private synchronized void muxAudio(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (!muxing) {
            cacheAudio(bb, bi);
        } else {
            long audioPts = bi.presentationTimeUs;
            // Uses the same minimum step as video but tracks it separately, and always starts from
            // the sample's own timestamp, never from the player position.
            if (audioPts <= mAudioPts + 9643) {
                audioPts = mAudioPts + 9643;
            }
            mAudioPts = audioPts;
            if (mStartPts == 0) {
                mStartPts = mAudioPts;
            }
            bi.presentationTimeUs = mAudioPts;
            mMp4Muxer.writeSampleData(mAudioTrack, bb, bi);
        }
    }

    private synchronized void cacheAudio(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        AudioVisualData audioVisualData = MediaUtil.clone(bb, bi);
        mPendingAudioBufferInfos.add(audioVisualData.bufferInfo);
        mPendingAudioBuffers.add(audioVisualData.buffer);
    }

    private synchronized void flushAudio() {
        while (true) {
            MediaCodec.BufferInfo info = mPendingAudioBufferInfos.poll();
            if (info == null) {
                break;
            } else {
                ByteBuffer buffer = mPendingAudioBuffers.poll();
                muxAudio(buffer, info);
            }
        }
    }
}
