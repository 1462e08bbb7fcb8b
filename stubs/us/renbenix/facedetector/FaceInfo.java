// Stand-in for the native face detector engine (one detected face): not the real engine.
package us.renbenix.facedetector;

import android.graphics.PointF;

/**
 * Plain holder with no constructor; fields stay zero or null until a caller sets them.
 */
public class FaceInfo {
    public float[] allFacePoint;
    public float faceLeft, faceTop, faceRight, faceBottom;
    public float faceLeftX, faceLeftY, faceRightX, faceRightY;
    public PointF headTop, leftEye, rightEye, mouth, nosePoint;
    public float leftEyeX, leftEyeY, rightEyeX, rightEyeY;
    public float upperLipTopX, upperLipTopY, upperLipBottomX, upperLipBottomY;
    public float lowerLipTopX, lowerLipTopY, lowerLipBottomX, lowerLipBottomY;
    public float contourChinX, contourChinY;
    public float mouthCenterX, mouthCenterY, mouthLeftX, mouthLeftY, mouthRightX, mouthRightY;
    public float noseRotation, noseScale, noseX, noseY;
    public float nasionX, nasionY;
    public float leftTopEyeLidx, leftTopEyeLidy, rightTopEyeLidx, rightTopEyeLidy;
    public float faceDegree;
}
