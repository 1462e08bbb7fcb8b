/*
 * Turns the detector's results for each camera frame into sticker placement data. detectFace
 * records the frame size and hands the frame to a FaceDetector, which reports back through
 * onFaceDetectFinish because this object registers itself as its callback. On each result every
 * detected face goes to the shared FaceActionRecognizer. The first faces are then copied into the
 * StickerFaceInfo objects owned by the StickerLocationManager, and the resulting list is pushed to
 * the StickerController. The frame size is shared state between the two calls, so detectFace must
 * run before its result arrives.
 */
package us.renbenix.prettifyengine.sticker;

import android.content.Context;

import java.util.List;

import us.renbenix.facedetector.FaceInfo;
import us.renbenix.facedetector.refactor.FaceDetectResult;
import us.renbenix.facedetector.refactor.FaceDetector;
import us.renbenix.facedetector.refactor.FrameData;
import us.renbenix.facedetector.sticker.StickerFaceInfo;
import us.renbenix.facedetector.sticker.StickerLocationManager;
import us.renbenix.prettifyengine.FaceActionRecognizer;

/**
 * Locates faces in frames and passes the resulting sticker face info to the controller.
 */
public class StickerFaceTracker implements FaceDetector.IFaceDetectorCallback {
    
    private FaceDetector faceDetector;
    /**
     * Receives the location manager's face list after every detection result, including frames
     * where no face was found.
     */
    private StickerController controller;
    /**
     * Owns the StickerFaceInfo list; this class writes into its existing entries instead of
     * building new ones.
     */
    private StickerLocationManager locationManager;

    /**
     * Set in detectFace and read in onFaceDetectFinish, so a result is always paired with the size
     * of the most recently submitted frame.
     */
    private int frameWidth;
    private int frameHeight;
    
    public StickerFaceTracker(Context context,
                              StickerController controller,
                              StickerController.PreviewParams params,
                              StickerLocationManager locationManager) {
        this.controller = controller;
        // The detector is built from the preview's screen orientation, camera orientation and
        // front-camera flag.
        this.faceDetector = new FaceDetector(context,
                                             params.screenOri,
                                             params.cameraOri,
                                             params.front);
        // Registering this object routes detection results into onFaceDetectFinish.
        this.faceDetector.setFaceDetectorCallback(this);
        this.locationManager = locationManager;
    }
    
    public void detectFace(FrameData<byte[]> srcData, int type) {
        // The size is stored before detection starts because the callback has no other way to
        // learn it.
        this.frameWidth = srcData.width;
        this.frameHeight = srcData.height;
        faceDetector.detectFace(srcData, type);
    }

    public void setOrientation(int oritentation) {
        faceDetector.setOrientation(oritentation);
    }

    /**
     * Preliminary results are deliberately ignored; only the finished result updates stickers.
     */
    @Override
    public void onPreFaceDetectFinish(FaceDetectResult result, int cameraType) {
    }

    @Override
    public void onFaceDetectFinish(FaceDetectResult result, int cameraType) {
        if (result.faces == null) { // No faces detected
            // If there is no face then clear the sticker face info
            this.locationManager.filterInvalidFaceInfo(0);
            // Height is passed before width, the same order as in the face branch; the boolean is
            // false here and true when faces exist.
            this.locationManager.computeStickerInfo(frameHeight, frameWidth, false);
            this.controller.updateFaceParams(locationManager.getFaceList());
        } else {
            // Every detected face is fed to the recognizer, even faces beyond the sticker list's
            // capacity, and recognize runs once per frame after all faces are added.
            for (FaceInfo info : result.faces) {
                FaceActionRecognizer.getInstance().addFaceInfo(info.allFacePoint, info);
            }
            FaceActionRecognizer.getInstance().recognize();

            // Only as many faces as the location manager holds are updated
            int activeNum = result.faces.length;
            List<StickerFaceInfo> faceInfoList = this.locationManager.getFaceList();
            // Clamps the count to the list size. For example, 3 detected faces and a list of 2
            // give activeNum 2, so the third face gets no sticker.
            if (activeNum > faceInfoList.size()) {
                activeNum = faceInfoList.size();
            }
            for (int i = 0; i < activeNum; ++i) {
                StickerFaceInfo faceInfo = this.locationManager.getFaceList().get(i);
                // Copies into the existing list entry, so the list and its objects stay the same
                // instances across frames.
                copyFaceInfo(result.faces[i], faceInfo);
            }
            // Passes how many leading entries were filled this frame.
            this.locationManager.filterInvalidFaceInfo(activeNum);
            this.locationManager.computeStickerInfo(frameHeight, frameWidth, true);
            this.controller.updateFaceParams(locationManager.getFaceList());
        }
    }

    public void release() {
        // The detector is stopped before its resources are released.
        this.faceDetector.stop();
        this.faceDetector.release();
    }
    
    /**
     * Copies the landmark and geometry fields one by one from the detector's face into the
     * caller's entry; any FaceInfo field not named here keeps its earlier value in dst.
     */
    private void copyFaceInfo(FaceInfo src, FaceInfo dst) {
        dst.faceLeft = src.faceLeft;
        dst.faceTop = src.faceTop;
        dst.faceRight = src.faceRight;
        dst.faceBottom = src.faceBottom;

        dst.faceLeftX = src.faceLeftX;
        dst.faceLeftY = src.faceLeftY;
        dst.faceRightX = src.faceRightX;
        dst.faceRightY = src.faceRightY;

        dst.headTop = src.headTop;

        dst.leftEye = src.leftEye;
        dst.rightEye = src.rightEye;
        dst.leftEyeX = src.leftEyeX;
        dst.leftEyeY = src.leftEyeY;

        dst.upperLipTopX = src.upperLipTopX;
        dst.upperLipTopY = src.upperLipTopY;
        dst.upperLipBottomX = src.upperLipBottomX;
        dst.upperLipBottomY = src.upperLipBottomY;

        dst.lowerLipTopX = src.lowerLipTopX;
        dst.lowerLipTopY = src.lowerLipTopY;
        dst.lowerLipBottomX = src.lowerLipBottomX;
        dst.lowerLipBottomY = src.lowerLipBottomY;

        dst.contourChinX = src.contourChinX;
        dst.contourChinY = src.contourChinY;

        dst.mouth = src.mouth;
        dst.mouthCenterX = src.mouthCenterX;
        dst.mouthCenterY = src.mouthCenterY;
        dst.mouthLeftX = src.mouthLeftX;
        dst.mouthLeftY = src.mouthLeftY;
        dst.mouthRightX = src.mouthRightX;
        dst.mouthRightY = src.mouthRightY;

        dst.nosePoint = src.nosePoint;
        dst.noseRotation = src.noseRotation;
        dst.noseScale = src.noseScale;
        dst.noseX = src.noseX;
        dst.noseY = src.noseY;
        dst.rightEyeX = src.rightEyeX;
        dst.rightEyeY = src.rightEyeY;
        dst.faceDegree = src.faceDegree;

        dst.upperLipTopX = src.upperLipTopX;
        dst.upperLipTopY = src.upperLipTopY;
        dst.upperLipBottomX = src.upperLipBottomX;
        dst.upperLipBottomY = src.upperLipBottomY;

        dst.lowerLipTopX = src.lowerLipTopX;
        dst.lowerLipTopY = src.lowerLipTopY;
        dst.lowerLipBottomX = src.lowerLipBottomX;
        dst.lowerLipBottomY = src.lowerLipBottomY;
        dst.contourChinX = src.contourChinX;
        dst.contourChinY = src.contourChinY;

        dst.nasionX = src.nasionX;
        dst.nasionY = src.nasionY;

        dst.leftTopEyeLidx = src.leftTopEyeLidx;
        dst.leftTopEyeLidy = src.leftTopEyeLidy;
        dst.rightTopEyeLidx = src.rightTopEyeLidx;
        dst.rightTopEyeLidy = src.rightTopEyeLidy;
    }
}
