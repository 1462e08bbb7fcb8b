// Stand-in for the native face detector engine (camera and screen orientation): not the real engine.
package us.renbenix.facedetector;

public class OrientationHelper {
    private int mCameraOrientation;
    private int mScreenOrientation;

    public void setCameraOrientation(int degrees) {
        mCameraOrientation = degrees;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void setScreenOrientation(int degrees) {
        mScreenOrientation = degrees;
    }

    /** The turn from camera image to screen, in degrees; a front camera is mirrored. */
    public int getFinalOrientation(Boolean isFront) {
        if (isFront != null && isFront) {
            return (mCameraOrientation + mScreenOrientation) % 360;
        }
        return (mCameraOrientation - mScreenOrientation + 360) % 360;
    }
}
