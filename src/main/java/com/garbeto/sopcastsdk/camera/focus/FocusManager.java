/*
 * Runs one touch refocus through the camera holder and reports it to the single listener:
 * onFocusStart first, then onFocusReturns with the camera's result. Without a listener, refocus
 * does nothing. When no camera is open, autoFocus returns false and the listener hears false at
 * once instead of waiting for a callback.
 */
package com.garbeto.sopcastsdk.camera.focus;

import android.hardware.Camera;

import com.garbeto.sopcastsdk.camera.CameraHolder;

/**
 * Touch focus: a refocus runs the open camera's auto focus and reports its start and outcome.
 */
public class FocusManager {
    public interface FocusListener {
        void onFocusStart();

        void onFocusReturns(boolean canFocus);
    }

    private FocusListener mListener;

    public void setListener(FocusListener listener) {
        mListener = listener;
    }

    public void refocus() {
        if (mListener == null) {
            return;
        }
        mListener.onFocusStart();
        boolean started = CameraHolder.instance().autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // Uses the listener held when the camera answers, which may differ from the one
                // that started the refocus if setListener was called in between.
                mListener.onFocusReturns(success);
            }
        });
        if (!started) {
            mListener.onFocusReturns(false);
        }
    }
}
