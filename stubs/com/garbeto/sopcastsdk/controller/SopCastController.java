// Stand-in for the SopCast stream SDK (the recording controller): not the real SDK. Camera, microphone and encoder are
// devices: this stand-in opens the camera only when the platform reports one, encodes nothing,
// and so hands the processor no frames. Start and stop reach the processor and the listener.
package com.garbeto.sopcastsdk.controller;

import android.content.Context;

import com.garbeto.sopcastsdk.camera.CameraHolder;
import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.effect.video.color.ColorEffect;
import com.garbeto.sopcastsdk.stream.processor.IProcessor;
import com.garbeto.sopcastsdk.ui.RenderCameraView;

public class SopCastController {
    private RenderCameraView mCameraView;
    private CameraListener mCameraListener;
    private IProcessor mProcessor;
    private ISopCastListener mListener;
    private VideoConfiguration mVideoConfiguration;
    private boolean mCameraOk;
    private boolean mRecording;
    private float mSpeed = 1f;

    public void init(Context context) {
    }

    public void setRenderCameraView(RenderCameraView view) {
        mCameraView = view;
        mCameraOk = CameraHolder.instance().hasCamera();
    }

    public void setCameraOpenListener(CameraListener listener) {
        mCameraListener = listener;
        if (mCameraView != null) {
            if (mCameraOk) {
                listener.onOpenSuccess();
            } else {
                listener.onOpenFail(CameraListener.NO_CAMERA);
            }
        }
    }

    public boolean isCameraOk() {
        return mCameraOk;
    }

    public boolean isAudioOk() {
        return mCameraOk;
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

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setNeedVideoAudio(boolean needVideo, boolean needAudio) {
        if (mProcessor != null) {
            mProcessor.setNeedVideoAudio(needVideo, needAudio);
        }
    }

    public void switchCamera() {
        if (mCameraOk && mCameraListener != null) {
            mCameraListener.onCameraChange();
        }
    }

    public void start(boolean pause) {
        if (!mCameraOk || mRecording) {
            return;
        }
        mRecording = true;
        if (mProcessor != null) {
            mProcessor.onVideoConfiguration(mVideoConfiguration);
            mProcessor.start();
        }
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        if (mProcessor != null) {
            mProcessor.stop();
        }
        if (mListener != null) {
            mListener.onStop();
        }
    }

    public void release() {
        stop();
        if (mProcessor != null) {
            mProcessor.release();
        }
    }
}
