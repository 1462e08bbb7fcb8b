// Stand-in for the native face detector engine (one sticker layer on a face): not the real engine.
package us.renbenix.facedetector.sticker;

public class StickerDetail {
    /** What makes a layer react: the face action that shows it. */
    public static class Control {
        public String action;
        /** How often the layer plays once its action is seen. */
        public int times;
    }

    public boolean isBg;
    public String type;
    public String stickerAbsPath;
    public float stickerTextRelaWidth;
    public float stickerTextRelaHeight;
    public int stickerTextAbsWidth;
    public int stickerTextAbsHeight;
    public float stickerTextureVx;
    public float stickerTextureVy;
    public Control control;
    /** Where the layer goes, worked out by StickerLocationManager. */
    public float mNormalizationX;
    public float mNormalizationY;
    public float mStickerTexScaleX;
    public float mStickerTexScaleY;
    public float mFaceDegree;
}
