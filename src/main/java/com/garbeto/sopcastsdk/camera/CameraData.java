package com.garbeto.sopcastsdk.camera;

/**
 * What is known of the open camera.
 */
public class CameraData {
    public int cameraID;
    public boolean front;
    public boolean supportTouchFocus;
    public boolean touchFocusMode;
}
