// Stand-in for the SopCast stream SDK (what is known of the open camera): not the real SDK.
package com.garbeto.sopcastsdk.camera;

public class CameraData {
    public boolean supportTouchFocus;
    public boolean touchFocusMode;
}
