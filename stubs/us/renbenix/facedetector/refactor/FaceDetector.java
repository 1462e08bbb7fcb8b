// Stand-in for the native face detector engine (us.renbenix.facedetector.refactor.FaceDetector): not the real
// engine, which is native. It finds no face: each frame is answered at once with an empty result.
package us.renbenix.facedetector.refactor;

import android.content.Context;

public class FaceDetector {
    public interface IFaceDetectorCallback {
        void onPreFaceDetectFinish(FaceDetectResult result, int cameraType);

        void onFaceDetectFinish(FaceDetectResult result, int cameraType);
    }

    private IFaceDetectorCallback mCallback;
    private int mOrientation;
    private boolean mStopped;

    public FaceDetector(Context context, int screenOri, int cameraOri, Boolean front) {
        mOrientation = screenOri;
    }

    public void setFaceDetectorCallback(IFaceDetectorCallback callback) {
        mCallback = callback;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void detectFace(FrameData<byte[]> frame, int cameraType) {
        if (mStopped || mCallback == null) {
            return;
        }
        FaceDetectResult result = new FaceDetectResult();
        mCallback.onPreFaceDetectFinish(result, cameraType);
        mCallback.onFaceDetectFinish(result, cameraType);
    }

    public void stop() {
        mStopped = true;
    }

    public void release() {
        mCallback = null;
    }
}
