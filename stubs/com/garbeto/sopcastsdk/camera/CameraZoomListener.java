// Stand-in for the SopCast stream SDK (pinch zoom listener): not the real SDK.
package com.garbeto.sopcastsdk.camera;

public interface CameraZoomListener {
    void onZoomProgress(float progress);
}
