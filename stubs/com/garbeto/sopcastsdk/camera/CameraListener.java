// Stand-in for the SopCast stream SDK (camera open listener): not the real SDK.
package com.garbeto.sopcastsdk.camera;

public interface CameraListener {
    int CAMERA_NOT_SUPPORT = 1;
    int NO_CAMERA = 2;

    void onOpenSuccess();

    void onOpenFail(int error);

    void onCameraChange();
}
