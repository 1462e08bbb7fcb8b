/*
 * Captures camera frames and microphone audio, encodes them to H.264 and AAC, and feeds the
 * encoded output to a processor. The camera holder calls onPreviewFrame with NV21 frames, which
 * are stamped and posted to the encoder thread; AudioRecord's periodic notifications arrive on
 * that same thread, so encoding, draining and processor calls all stay on it. init must run before
 * start, stop or release, because those post to the handler it creates. start builds the encoders
 * from the camera's current preview size, stop hands them to the encoder thread for teardown, and
 * listener events are posted to the main thread.
 */
package com.garbeto.sopcastsdk.controller;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garbeto.sopcastsdk.camera.CameraHolder;
import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.effect.video.color.ColorEffect;
import com.garbeto.sopcastsdk.stream.processor.IProcessor;
import com.garbeto.sopcastsdk.ui.RenderCameraView;
import com.garbeto.sopcastsdk.ui.RenderSurfaceView;
import com.garbeto.sopcastsdk.utils.SopCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the camera and the microphone: the preview shows in the RenderCameraView, and while
 * recording each preview frame is encoded to H.264 and each period of the microphone to AAC, on
 * the encoder thread, and handed with their formats to the processor.
 */
public class SopCastController implements Camera.PreviewCallback {
    private static final String TAG = "SopCast";
    private static final int SAMPLE_RATE = 44100;
    /** Frames of sound in one AAC frame, read at each period of the microphone. */
    private static final int AUDIO_FRAMES = 1024;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RenderCameraView mCameraView;
    private CameraListener mCameraListener;
    private IProcessor mProcessor;
    private ISopCastListener mListener;
    /**
     * The defaults are 360 by 640 at 400 to 1300 kbit/s; start only reads maxBps.
     */
    private VideoConfiguration mVideoConfiguration = new VideoConfiguration.Builder().build();
    /**
     * Created by init; every encode, drain and processor call runs on this thread.
     */
    private HandlerThread mEncodeThread;
    private Handler mEncodeHandler;
    private MediaCodec mEncoder;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mAudioEncoder;
    private AudioRecord mAudioRecord;
    private final MediaCodec.BufferInfo mAudioInfo = new MediaCodec.BufferInfo();
    /**
     * Only start reads this, so a change during a recording takes effect on the next start.
     */
    private boolean mNeedAudio = true;
    private boolean mCameraOk;
    /**
     * Written by start and stop, read on the camera's callback thread in onPreviewFrame.
     */
    private volatile boolean mRecording;
    /**
     * Set by start and cleared after the first output buffer of each kind, so each first-sample
     * event fires once per recording.
     */
    private boolean mFirstVideo;
    private boolean mFirstAudio;
    /**
     * Microseconds at start; every presentation time is measured from it.
     */
    private long mStartTime;
    private float mSpeed = 1f;

    public void init(Context context) {
        mEncodeThread = new HandlerThread("SopCastEncode");
        mEncodeThread.start();
        mEncodeHandler = new Handler(mEncodeThread.getLooper());
    }

    /** Opens the camera; its preview starts on the view's texture once the GL surface is built. */
    public void setRenderCameraView(final RenderCameraView view) {
        mCameraView = view;
        // The open result is kept and reported later by setCameraOpenListener.
        mCameraOk = CameraHolder.instance().openCamera();
        // CameraHolder remembers this callback and installs it again on every reopen, including
        // after a switch.
        CameraHolder.instance().setPreviewCallback(this);
        view.setSurfaceListener(new RenderSurfaceView.SurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                // startPreview also stores the texture, so a camera reopened later starts its
                // preview on it without another call.
                CameraHolder.instance().startPreview(view.getSurfaceTexture());
            }

            @Override
            public void onSurfaceDestroyed() {
            }
        });
    }

    /**
     * Reports only if setRenderCameraView ran first; a listener set before the view never hears
     * the open result.
     */
    public void setCameraOpenListener(CameraListener listener) {
        mCameraListener = listener;
        if (mCameraView != null) {
            if (mCameraOk) {
                listener.onOpenSuccess();
            } else {
                // The camera exists but did not open gives CAMERA_NOT_SUPPORT; a device with zero
                // cameras gives NO_CAMERA.
                listener.onOpenFail(CameraHolder.instance().hasCamera() ? CameraListener.CAMERA_NOT_SUPPORT
                        : CameraListener.NO_CAMERA);
            }
        }
    }

    public boolean isCameraOk() {
        return mCameraOk;
    }

    /** Whether the microphone can be opened. */
    public boolean isAudioOk() {
        // getMinBufferSize returns a negative error code when the format can't be recorded.
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            return false;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        boolean ok = record.getState() == AudioRecord.STATE_INITIALIZED;
        // The recorder is only a probe, so it is released at once.
        record.release();
        return ok;
    }

    public void setPrettify(boolean prettify) {
        if (mCameraView != null) {
            mCameraView.setPrettify(prettify);
        }
    }

    public void setColorEffect(ColorEffect effect) {
        if (mCameraView != null) {
            mCameraView.setColorEffect(effect);
        }
    }

    public void setColorFilterName(String name) {
        if (mCameraView != null) {
            mCameraView.setColorFilterName(name);
        }
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        mVideoConfiguration = configuration;
    }

    public void setProcessor(IProcessor processor) {
        mProcessor = processor;
    }

    public void setSopCastListener(ISopCastListener listener) {
        mListener = listener;
    }

    /** A speed of 2 records in slow motion: the video's time runs at half the clock's. */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setNeedVideoAudio(boolean needVideo, boolean needAudio) {
        // needVideo goes only to the processor; the controller encodes camera frames either way.
        mNeedAudio = needAudio;
        if (mProcessor != null) {
            mProcessor.setNeedVideoAudio(needVideo, needAudio);
        }
    }

    public void switchCamera() {
        // The listener hears only when there are at least two cameras and the new one opened.
        if (CameraHolder.instance().switchCamera() && mCameraListener != null) {
            mCameraListener.onCameraChange();
        }
    }

    public void start(boolean pause) {
        // This is null while no camera is open, and start then does nothing.
        int[] size = CameraHolder.instance().getPreviewSize();
        if (!mCameraOk || mRecording || size == null) {
            return;
        }
        // The encoder is sized to the camera's preview, not to the configuration's width and
        // height, which go only to the processor.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", size[0], size[1]);
        // Semi-planar matches the NV12 layout that encode produces by swapping NV21's chroma
        // bytes.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // The configuration is in kbit/s; for example, the default 1300 becomes 1,300,000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, mVideoConfiguration.maxBps * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        // A key frame every 2 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        // Room for a whole NV21 frame in each input buffer.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, size[0] * size[1] * 3 / 2);
        try {
            mEncoder = MediaCodec.createEncoderByType("video/avc");
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (IOException | RuntimeException e) {
            SopCastLog.d(TAG, "No video encoder: " + e);
            if (mEncoder != null) {
                mEncoder.release();
            }
            mEncoder = null;
            return;
        }
        // Set only after mEncoder exists, so any frame that onPreviewFrame posts finds an encoder.
        mRecording = true;
        mFirstVideo = true;
        mFirstAudio = true;
        mStartTime = System.nanoTime() / 1000;
        if (mNeedAudio) {
            // An audio failure leaves the recording running with video only.
            startAudio();
        }
        // Captured now, so a later setProcessor does not change which processor this recording
        // starts.
        final IProcessor processor = mProcessor;
        mEncodeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (processor != null) {
                    processor.onVideoConfiguration(mVideoConfiguration);
                    processor.start();
                }
            }
        });
        if (mListener != null) {
            // onStart is called on the caller's thread, before any encoded data reaches the
            // processor.
            mListener.onStart();
        }
    }

    /** The microphone is read at each period of AUDIO_FRAMES, on the encoder thread. */
    private void startAudio() {
        // The recorder's buffer is at least AUDIO_FRAMES * 4 = 4096 bytes, which holds 2048 16-bit
        // mono frames, or two notification periods.
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        // One period's PCM: 1024 frames at 2 bytes each is 2048 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AUDIO_FRAMES * 2);
        try {
            mAudioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            mAudioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, AUDIO_FRAMES * 4));
            mAudioRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioRecord recorder) {
                }

                @Override
                public void onPeriodicNotification(AudioRecord recorder) {
                    encodeAudio(recorder);
                }
            }, mEncodeHandler);
            // At 44100 Hz, a period of 1024 frames fires about every 23.2 ms.
            mAudioRecord.setPositionNotificationPeriod(AUDIO_FRAMES);
            mAudioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            SopCastLog.d(TAG, "No audio: " + e);
            // Both fields are nulled, so encodeAudio and stop skip audio and video recording goes
            // on.
            if (mAudioEncoder != null) {
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }

    private void encodeAudio(AudioRecord recorder) {
        final MediaCodec encoder = mAudioEncoder;
        // After stop, mAudioRecord is null, so a notification still queued from the old recorder
        // is ignored.
        if (encoder == null || recorder != mAudioRecord) {
            return;
        }
        byte[] pcm = new byte[AUDIO_FRAMES * 2];
        int size = recorder.read(pcm, 0, pcm.length);
        // A failed or empty read queues nothing but still drains; the input wait is at most 10,000
        // µs.
        int index = size > 0 ? encoder.dequeueInputBuffer(10000) : -1;
        if (index >= 0) {
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            // Never writes more than the input buffer can hold.
            input.put(pcm, 0, Math.min(size, input.capacity()));
            // Audio is stamped when the samples are read, with the same clock and speed as video.
            encoder.queueInputBuffer(index, 0, input.position(),
                    (long) ((System.nanoTime() / 1000 - mStartTime) / mSpeed), 0);
        }
        drain(encoder, mAudioInfo, false);
    }

    /** The camera's NV21 frame, while recording, goes to the encoder. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The callback stays installed, so frames outside a recording arrive here and are dropped.
        if (!mRecording || data == null) {
            return;
        }
        // Stamped on arrival, so delays on the encoder thread don't shift it; for example,
        // 3,000,000 µs after start at speed 2 gives 1,500,000.
        final long pts = (long) ((System.nanoTime() / 1000 - mStartTime) / mSpeed);
        mEncodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // encode swaps the chroma bytes in place in the camera's own array.
                encode(data, pts);
            }
        });
    }

    private void encode(byte[] nv21, long pts) {
        final MediaCodec encoder = mEncoder;
        // After stop, the encoder is null, so frames already posted are dropped.
        if (encoder == null) {
            return;
        }
        // If no input buffer frees up within 10 ms, the frame is dropped but output is still
        // drained.
        int index = encoder.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            // NV21 has its chroma as V,U pairs; the encoder takes NV12's U,V.
            int lumaSize = nv21.length * 2 / 3;
            for (int i = lumaSize; i + 1 < nv21.length; i += 2) {
                byte v = nv21[i];
                nv21[i] = nv21[i + 1];
                nv21[i + 1] = v;
            }
            input.put(nv21);
            encoder.queueInputBuffer(index, 0, nv21.length, pts, 0);
        }
        // Draining after every input keeps output flowing to the processor.
        drain(encoder, mBufferInfo, true);
    }

    /** Hands all the encoder's output so far to the processor. */
    private void drain(MediaCodec encoder, MediaCodec.BufferInfo info, final boolean video) {
        while (true) {
            // With a timeout of 0 this never blocks; when nothing is ready, it returns a code that
            // ends the loop below.
            int index = encoder.dequeueOutputBuffer(info, 0);
            // The encoder reports a format change before its first data, so the processor learns
            // the format before any samples.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mProcessor != null && video) {
                    mProcessor.onVideoFormatChange(encoder.getOutputFormat());
                } else if (mProcessor != null) {
                    mProcessor.onAudioFormatChange(encoder.getOutputFormat());
                }
            } else if (index >= 0) {
                if (mProcessor != null && video) {
                    mProcessor.onVideoData(encoder.getOutputBuffer(index), info);
                } else if (mProcessor != null) {
                    mProcessor.onAudioData(encoder.getOutputBuffer(index), info);
                }
                // The buffer returns to the codec as soon as the processor call returns, so the
                // processor must not keep it.
                encoder.releaseOutputBuffer(index, false);
                final ISopCastListener listener = mListener;
                if ((video ? mFirstVideo : mFirstAudio) && listener != null) {
                    // The listener is called on the main thread, not the encoder thread.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (video) {
                                listener.onFirstVideo();
                            } else {
                                listener.onFirstAudio();
                            }
                        }
                    });
                }
                if (video) {
                    mFirstVideo = false;
                } else {
                    mFirstAudio = false;
                }
            } else if (index != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                return;
            }
        }
    }

    /** Ends the recording: the encoder and then the processor stop on the encoder thread, then the listener hears. */
    public void stop() {
        if (!mRecording) {
            return;
        }
        // Once this is false, onPreviewFrame posts no more frames.
        mRecording = false;
        final IProcessor processor = mProcessor;
        final ISopCastListener listener = mListener;
        final MediaCodec video = mEncoder;
        final MediaCodec audio = mAudioEncoder;
        final AudioRecord record = mAudioRecord;
        // The fields are cleared on the calling thread, so a new start can build new encoders
        // while the encoder thread tears down the old ones, and tasks still queued find nulls and
        // skip.
        mEncoder = null;
        mAudioEncoder = null;
        mAudioRecord = null;
        mEncodeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (record != null) {
                    // The recorder is released first, so no more audio notifications arrive during
                    // teardown.
                    record.release();
                }
                for (MediaCodec encoder : new MediaCodec[]{video, audio}) {
                    if (encoder != null) {
                        // Matches the video encoder by identity to pick its BufferInfo and flag,
                        // then hands over whatever output is ready before stopping.
                        drain(encoder, encoder == video ? mBufferInfo : mAudioInfo, encoder == video);
                        encoder.stop();
                        encoder.release();
                    }
                }
                if (processor != null) {
                    // The processor stops only after both encoders have given their last output.
                    processor.stop();
                }
                if (listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStop();
                        }
                    });
                }
            }
        });
    }

    /**
     * stop's teardown and then the processor's release are posted before quitSafely, which lets
     * tasks already queued finish before the thread ends; the camera is released at once on the
     * calling thread.
     */
    public void release() {
        stop();
        final IProcessor processor = mProcessor;
        mEncodeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (processor != null) {
                    processor.release();
                }
            }
        });
        mEncodeThread.quitSafely();
        // Cleared before release, so CameraHolder installs no callback on this controller when a
        // camera opens later.
        CameraHolder.instance().setPreviewCallback(null);
        CameraHolder.instance().releaseCamera();
    }
}
