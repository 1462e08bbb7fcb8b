// Stand-in for the native face detector engine (a camera frame with its orientation): not the real engine.
package us.renbenix.facedetector.refactor;

public class DetectFrame<T> extends FrameData<T> {
    public Boolean isFront;
    public int cameraOri;
    public int screenOri;
}
