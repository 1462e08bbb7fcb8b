// Listener of the camera's opening and switching.
package com.garbeto.sopcastsdk.camera;

public interface CameraListener {
    int CAMERA_NOT_SUPPORT = 1;
    int NO_CAMERA = 2;

    void onOpenSuccess();

    void onOpenFail(int error);

    void onCameraChange();
}
