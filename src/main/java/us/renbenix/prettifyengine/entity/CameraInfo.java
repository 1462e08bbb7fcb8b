package us.renbenix.prettifyengine.entity;

/**
 * The preview size and the orientations of the camera that gives the frames.
 */
public class CameraInfo {
    public int previewWidth;
    public int previewHeight;
    public int cameraOri;
    public int screenOri;
    public Boolean isFront;
}
