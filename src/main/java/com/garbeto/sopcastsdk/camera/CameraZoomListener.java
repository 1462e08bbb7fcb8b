// Listener of the pinch zoom's progress.
package com.garbeto.sopcastsdk.camera;

public interface CameraZoomListener {
    void onZoomProgress(float progress);
}
