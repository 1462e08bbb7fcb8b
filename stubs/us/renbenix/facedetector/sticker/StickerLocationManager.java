// Stand-in for the native face detector engine (places sticker layers on the tracked faces): not the real engine.
// Each layer of a found face is centred on the face box, scaled to its width and turned with it.
package us.renbenix.facedetector.sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerLocationManager {
    private final List<StickerFaceInfo> mFaces = new ArrayList<StickerFaceInfo>();

    public void initStickerFaceCount(int count) {
        mFaces.clear();
        for (int i = 0; i < count; i++) {
            mFaces.add(new StickerFaceInfo());
        }
    }

    public List<StickerFaceInfo> getFaceList() {
        return mFaces;
    }

    /** The first activeCount faces were found in the last frame; the others were not. */
    public void filterInvalidFaceInfo(int activeCount) {
        for (int i = 0; i < mFaces.size(); i++) {
            mFaces.get(i).valid = i < activeCount;
        }
    }

    public void computeStickerInfo(int frameHeight, int frameWidth, boolean hasFace) {
        for (StickerFaceInfo face : mFaces) {
            boolean show = hasFace && face.valid && frameWidth > 0 && frameHeight > 0;
            for (StickerDetail detail : face.stickerLayerInfo.values()) {
                if (!show) {
                    detail.mStickerTexScaleX = 0;
                    detail.mStickerTexScaleY = 0;
                    continue;
                }
                float faceWidth = (face.faceRight - face.faceLeft) / frameWidth;
                detail.mNormalizationX = (face.faceLeft + face.faceRight) / 2 / frameWidth;
                detail.mNormalizationY = (face.faceTop + face.faceBottom) / 2 / frameHeight;
                detail.mStickerTexScaleX = faceWidth * detail.stickerTextRelaWidth;
                detail.mStickerTexScaleY = faceWidth * detail.stickerTextRelaHeight;
                detail.mFaceDegree = face.faceDegree;
            }
        }
    }
}
