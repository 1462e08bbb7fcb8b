/*
 * Declares the calls a camera preview makes on the beauty engine: camera size and orientation
 * setup, sticker choice and drawing, engine initialisation from encoded params, frame input as
 * NV21, YV12, I420 or a texture, RunEngine, and reading the output as a buffer, a texture or a
 * screen draw, with release at the end.
 */
package us.renbenix.prettifyengine;

import java.nio.ByteBuffer;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.entity.CameraInfo;

/**
 * The beauty and sticker calls that a camera preview makes on each frame.
 */
public interface IPrettifyApi {

    void prePare();

    void setCameraInfo(CameraInfo cameraInfo);

    void onScreenOriChanged(int screenOri, Boolean front);

    void onCameraOriChanged(int cameraOri, Boolean front);

    void setSticker(String path);

    void removeSticker();

    void renderSticker(byte[] data);

    /**
     * Takes the base64 encoded params; bForPreview selects whether the engine serves a preview.
     */
    boolean InitialiseEngine(String base64encodeParams, boolean bForPreview);

    /**
     * Also takes a module public key, such as the one ModuleKeyHolder keeps.
     */
    boolean InitialiseEngine(String base64encodeParams, boolean bForPreview, byte[] modulePublicKey);

    /**
     * Declares the input frame size; the byte-array frame calls below pass nSize with each frame.
     */
    boolean SetSizeForAdjustInput(int nWidth, int nHeight);

    boolean SetOutputFormat(PGSkinPrettifyEngine.PG_PixelFormat nFormat);

    boolean SetDisplayMirroredEnable(boolean bMirrored);

    boolean SetWatermarkByPath(String path, PGSkinPrettifyEngine.PG_BlendMode mode);

    boolean SetParamForAdjustWatermark(float fLeft, float fTop, float fWidth, float fHeight,
                                       float fDegrees, float fLevel);

    boolean SetWatermarkStrength(int nStrength);

    boolean SetSkinSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm nAlgorithm);

    boolean SetOrientForAdjustInput(PGSkinPrettifyEngine.PG_Orientation nOrient);

    boolean SetInputFrameByNV21(byte[] frameData, int nSize, int nFormat);

    boolean SetInputFrameByYV12(byte[] frameData, int nSize, int nFormat);

    boolean SetInputFrameByI420(byte[] frameData, int nSize, int nFormat);

    /**
     * The texture variant with an explicit format; the overload below takes no format.
     */
    boolean SetInputFrameByTexture(int textureID, int imageWidth, int imageHeight, int nFormat);

    boolean SetInputFrameByTexture(int textureID, int frameWidth, int frameHeight);

    void RunEngine();

    /**
     * Draws the result into a target of the given width and height.
     */
    boolean GetOutputToScreen(int nWidth, int nHeight);

    boolean SetColorFilterStrength(int nStrength);

    boolean SetSkinColor(float r, float g, float b);

    boolean SetOutputOrientation(PGSkinPrettifyEngine.PG_Orientation nOrient);

    boolean SetSkinSoftenStrength(int nStrength);

    boolean SetMatrixForAdjustDisplay(float[] tm);

    void release();

    /**
     * Returns the result as a byte buffer; the variant below reads it through an EGL image.
     */
    ByteBuffer SkinSoftenGetResult();

    ByteBuffer SkinSoftenGetResultByEGLImage();

    /**
     * The actual output size can differ from the size given to SetSizeForAdjustInput, so callers
     * read it here.
     */
    int GetActualOutputWidth();

    int GetActualOutputHeight();

    int GetOutputTextureID();

    boolean SetColorFilterByName(String nName);
}
