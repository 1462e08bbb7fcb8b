// Stand-in for the SopCast stream SDK (touch focus): not the real SDK. With no camera, a refocus starts and returns at
// once, unable to focus.
package com.garbeto.sopcastsdk.camera.focus;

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
        if (mListener != null) {
            mListener.onFocusStart();
            mListener.onFocusReturns(false);
        }
    }
}
