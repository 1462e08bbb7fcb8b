// Stand-in for the native face detector engine (the faces found in a frame): not the real engine.
package us.renbenix.facedetector.refactor;

import us.renbenix.facedetector.FaceInfo;

public class FaceDetectResult {
    /** null when no face was found. */
    public FaceInfo[] faces;
}
