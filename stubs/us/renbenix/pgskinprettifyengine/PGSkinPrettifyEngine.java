// Stand-in for the native beauty engine (us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine):
// not the real engine, which is native code that checks its licence key. It holds no engine:
// InitialiseEngine refuses, every setter answers false, and there is no output.
package us.renbenix.pgskinprettifyengine;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The four enums have no constants, so null is the only value their setters can take.
 * DestroyEngine and RunEngine do nothing. The output getters give null buffers, a zero size and
 * texture 0 whatever was set before, so a caller gets no frame even after the calls a real engine
 * would take.
 */
public class PGSkinPrettifyEngine {
    public enum PG_PixelFormat {
    }

    public enum PG_BlendMode {
    }

    public enum PG_SoftenAlgorithm {
    }

    public enum PG_Orientation {
    }

    public boolean InitialiseEngine(Context context, String key, boolean forPreview) {
        return false;
    }

    public void DestroyEngine() {
    }

    public void RunEngine() {
    }

    public boolean SetSizeForAdjustInput(int width, int height) {
        return false;
    }

    public boolean SetOutputFormat(PG_PixelFormat format) {
        return false;
    }

    public boolean SetDisplayMirroredEnable(boolean mirrored) {
        return false;
    }

    public boolean SetWatermarkByPath(String path, PG_BlendMode mode) {
        return false;
    }

    public boolean SetParamForAdjustWatermark(float left, float top, float width, float height, float degrees,
                                              float level) {
        return false;
    }

    public boolean SetWatermarkStrength(int strength) {
        return false;
    }

    public boolean SetSkinSoftenAlgorithm(PG_SoftenAlgorithm algorithm) {
        return false;
    }

    public boolean SetOrientForAdjustInput(PG_Orientation orientation) {
        return false;
    }

    public boolean SetInputFrameByNV21(byte[] frame, int size, int format) {
        return false;
    }

    public boolean SetInputFrameByYV12(byte[] frame, int size, int format) {
        return false;
    }

    public boolean SetInputFrameByI420(byte[] frame, int size, int format) {
        return false;
    }

    public boolean SetInputFrameByTexture(int textureId, int width, int height, int format) {
        return false;
    }

    public boolean SetInputFrameByTexture(int textureId, int width, int height) {
        return false;
    }

    public boolean GetOutputToScreen(int width, int height) {
        return false;
    }

    public boolean SetColorFilterStrength(int strength) {
        return false;
    }

    public boolean SetColorFilterByName(String name) {
        return false;
    }

    public boolean SetSkinColor(float r, float g, float b) {
        return false;
    }

    public boolean SetOutputOrientation(PG_Orientation orientation) {
        return false;
    }

    public boolean SetSkinSoftenStrength(int strength) {
        return false;
    }

    public boolean SetMatrixForAdjustDisplay(float[] matrix) {
        return false;
    }

    public ByteBuffer SkinSoftenGetResult() {
        return null;
    }

    public ByteBuffer SkinSoftenGetResultByEGLImage() {
        return null;
    }

    public int GetActualOutputWidth() {
        return 0;
    }

    public int GetActualOutputHeight() {
        return 0;
    }

    public int GetOutputTextureID() {
        return 0;
    }

    public boolean Set2DStickerConfig(Map<String, String>[] config) {
        return false;
    }

    public boolean Set2DStickerTransition(float x, float y, float z, float scaleX, float scaleY, float degree,
                                          int layer, int face, boolean show) {
        return false;
    }
}
