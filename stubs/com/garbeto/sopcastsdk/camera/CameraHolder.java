// Stand-in for the SopCast stream SDK (the camera device): not the real SDK. A camera is a device: this one holds the
// camera count that the platform reports and opens none, so there is no camera data and no zoom.
package com.garbeto.sopcastsdk.camera;

import android.hardware.Camera;

public class CameraHolder {
    private static final CameraHolder sInstance = new CameraHolder();

    public static CameraHolder instance() {
        return sInstance;
    }

    public boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /** null while no camera is open. */
    public CameraData getCameraData() {
        return null;
    }

    /** The zoom progress, 0 to 1: always 0, as no camera is open. */
    public float cameraZoom(boolean zoomIn) {
        return 0f;
    }
}
