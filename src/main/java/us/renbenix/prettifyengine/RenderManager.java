/*
 * Wraps a native skin-prettify engine behind IPrettifyApi and adds sticker handling on top of it.
 * Each pass-through to the engine first runs checkEngine, so those calls throw
 * IllegalStateException after release() until prePare() builds a new engine and sticker
 * controller. setSticker reads and decrypts a sticker folder's index.json and keeps the parsed
 * sticker so prePare can reapply it. It hands the sticker to the StickerController and registers
 * the face actions its materials use with FaceActionRecognizer. Camera frames reach the sticker
 * pipeline through renderSticker, which needs setCameraInfo to have been called first; orientation
 * changes are routed through the controller.
 */
package us.renbenix.prettifyengine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.entity.CameraInfo;
import us.renbenix.prettifyengine.entity.SkNative;
import us.renbenix.prettifyengine.sticker.StickerController;
import us.renbenix.prettifyengine.utils.ByteUtils;

public class RenderManager implements IPrettifyApi {

    private final String tag = "PGRenderManager";

    /**
     * Created together with the manager and set to null by release(); prePare() creates a new one
     * only in that case, and checkEngine rejects calls while it is null.
     */
    PGSkinPrettifyEngine engine = new PGSkinPrettifyEngine();
    /**
     * Kept as given, not copied: onScreenOriChanged writes the adjusted screen orientation back
     * into this same object, and renderSticker refuses to run while it is null.
     */
    private CameraInfo cameraInfo;
    /**
     * Bound to the current engine instance, so prePare() rebuilds it whenever it rebuilds the
     * engine.
     */
    private StickerController stickerController;
    /**
     * Last sticker parsed by setSticker and cleared by removeSticker; prePare reapplies it, which
     * is how a sticker survives release() followed by prePare().
     */
    private SkNative sticker;

    private Context context;

    /**
     * The controller starts its background config thread in its constructor, so each manager owns
     * a running thread until release().
     */
    public RenderManager(Context context) {
        stickerController = new StickerController(context, engine);
        this.context = context;
    }

    /**
     * Recreates the engine, and the sticker controller that drives it, only if release() set it
     * to null. It then reapplies the sticker kept by setSticker(), which queues its config again
     * and re-registers its face actions.
     */
    @Override
    public void prePare() {
        if (engine == null) {
            engine = new PGSkinPrettifyEngine();
            stickerController = new StickerController(context, engine);
        }
        if (sticker != null) {
            stickerController.applySticker(sticker);
            if (sticker.itemList != null) {
                registerFaceActions(sticker.itemList);
                // Detected actions are forwarded to the controller, which applies them only while
                // it is in face state, that is after the sticker's config has been sent to the
                // engine.
                FaceActionRecognizer.getInstance().setListener(new FaceActionRecognizer.FaceActionRecognizerListener() {
                    @Override
                    public void onFaceActionDetected(String action) {
                        stickerController.updateFaceAction(action);
                    }
                });
            }
        }
    }

    @Override
    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void onScreenOriChanged(int screenOri, Boolean front) {
        // The controller returns screenOri unchanged when it has no orientation helper yet (before
        // the first frame) or when the helper's stored value did not change; only a differing
        // value is written into cameraInfo, which must then be non-null.
        int screenOrientation = stickerController.adjustOrientation(screenOri, front);
        if (screenOrientation != screenOri) {
            cameraInfo.screenOri = screenOrientation;
        }
    }

    @Override
    public void onCameraOriChanged(int cameraOri, Boolean front) {
        // Has no effect until the controller has seen its first frame and created its orientation
        // helper.
        stickerController.changeCameraOrientation(cameraOri, front);
    }

    @Override
    public void setSticker(String path) {
        try {
            // The config is read from index.json inside the sticker folder and passed through
            // EngineParams.decryptConfig before it is parsed.
            File index = new File(path + "/index.json");
            String json = EngineParams.decryptConfig(ByteUtils.readFile(index));
            // TextUtils.isEmpty also covers null, so a failed decrypt stops here and leaves the
            // current sticker and the controller untouched.
            if (TextUtils.isEmpty(json)) {
                Log.e(PGPrettifySDK.TAG, "sticker config file err!");
                return;
            }
            SkNative sticker = SkNative.build(json, path);
            // Stored before it is applied so that prePare can reapply it after a release.
            this.sticker = sticker;
            stickerController.applySticker(sticker);
            if (sticker.itemList != null) {
                registerFaceActions(sticker.itemList);
                FaceActionRecognizer.getInstance().setListener(
                        new FaceActionRecognizer.FaceActionRecognizerListener() {
                            @Override
                            public void onFaceActionDetected(String action) {
                                stickerController.updateFaceAction(action);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeSticker() {
        // A null sticker puts the controller in queue state with no sticker; the next frame
        // submits null, the config thread sends the engine an empty config array and then switches
        // the controller to face state.
        stickerController.applySticker((SkNative) null);
        sticker = null;
    }

    @Override
    public boolean InitialiseEngine(String base64encodeParams, boolean bForPreview) {
        // The two-argument form passes no module public key, so the holder is set to null.
        return InitialiseEngine(base64encodeParams, bForPreview, null);
    }

    @Override
    public boolean InitialiseEngine(String base64encodeParams, boolean bForPreview,
                                    byte[] modulePublicKey) {
        checkEngine();
        // The key lives in a static holder, so it is shared by every manager and overwritten on
        // each call, including with null.
        ModuleKeyHolder.key = modulePublicKey;
        EngineParams.setParams(base64encodeParams);
        // An empty params key ends initialisation here with false, before the native engine is
        // called.
        String params = EngineParams.getParamsKey();
        if (TextUtils.isEmpty(params)) {
            Log.e(PGPrettifySDK.TAG, "InitialiseEngine() params key is wrong");
            return false;
        }
        return engine.InitialiseEngine(context, params, bForPreview);
    }

    @Override
    public boolean SetSizeForAdjustInput(int nWidth, int nHeight) {
        checkEngine();
        return engine.SetSizeForAdjustInput(nWidth, nHeight);
    }

    @Override
    public boolean SetOutputFormat(PGSkinPrettifyEngine.PG_PixelFormat nFormat) {
        checkEngine();
        return engine.SetOutputFormat(nFormat);
    }

    @Override
    public boolean SetDisplayMirroredEnable(boolean bMirrored) {
        checkEngine();
        return engine.SetDisplayMirroredEnable(bMirrored);
    }

    @Override
    public boolean SetWatermarkByPath(String path, PGSkinPrettifyEngine.PG_BlendMode mode) {
        checkEngine();
        return engine.SetWatermarkByPath(path, mode);
    }

    @Override
    public boolean SetParamForAdjustWatermark(float fLeft, float fTop, float fWidth, float fHeight,
                                              float fDegrees, float fLevel) {
        checkEngine();
        return engine
                .SetParamForAdjustWatermark(fLeft, fTop, fWidth, fHeight, fDegrees, fLevel);
    }

    @Override
    public boolean SetWatermarkStrength(int nStrength) {
        checkEngine();
        return engine.SetWatermarkStrength(nStrength);
    }

    @Override
    public boolean SetSkinSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm nAlgorithm) {
        checkEngine();
        return engine.SetSkinSoftenAlgorithm(nAlgorithm);
    }

    @Override
    public boolean SetOrientForAdjustInput(PGSkinPrettifyEngine.PG_Orientation nOrient) {
        checkEngine();
        return engine.SetOrientForAdjustInput(nOrient);
    }

    @Override
    public boolean SetInputFrameByNV21(byte[] frameData, int nSize, int nFormat) {
        checkEngine();
        return engine.SetInputFrameByNV21(frameData, nSize, nFormat);
    }

    @Override
    public boolean SetInputFrameByYV12(byte[] frameData, int nSize, int nFormat) {
        checkEngine();
        return engine.SetInputFrameByYV12(frameData, nSize, nFormat);
    }

    @Override
    public boolean SetInputFrameByI420(byte[] frameData, int nSize, int nFormat) {
        checkEngine();
        return engine.SetInputFrameByI420(frameData, nSize, nFormat);
    }

    @Override
    public boolean SetInputFrameByTexture(int textureID, int imageWidth, int imageHeight, int nFormat) {
        checkEngine();
        return engine.SetInputFrameByTexture(textureID, imageWidth, imageHeight, nFormat);
    }

    @Override
    public boolean SetInputFrameByTexture(int textureID, int frameWidth, int frameHeight) {
        checkEngine();
        return engine.SetInputFrameByTexture(textureID, frameWidth, frameHeight);
    }

    @Override
    public void RunEngine() {
        checkEngine();
        engine.RunEngine();
    }

    @Override
    public boolean GetOutputToScreen(int nWidth, int nHeight) {
        checkEngine();
        return engine.GetOutputToScreen(nWidth, nHeight);
    }

    @Override
    public boolean SetColorFilterStrength(int nStrength) {
        checkEngine();
        return engine.SetColorFilterStrength(nStrength);
    }

    @Override
    public boolean SetSkinColor(float r, float g, float b) {
        checkEngine();
        return engine.SetSkinColor(r, g, b);
    }

    @Override
    public boolean SetOutputOrientation(PGSkinPrettifyEngine.PG_Orientation nOrient) {
        checkEngine();
        return engine.SetOutputOrientation(nOrient);
    }

    @Override
    public boolean SetSkinSoftenStrength(int nStrength) {
        checkEngine();
        return engine.SetSkinSoftenStrength(nStrength);
    }

    @Override
    public boolean SetMatrixForAdjustDisplay(float[] tm) {
        checkEngine();
        return engine.SetMatrixForAdjustDisplay(tm);
    }

    @Override
    public void release() {
        if (engine != null) {
            Log.i(tag, "releasing mPGSkinPrettifyEngine");
            engine.DestroyEngine();
            engine = null;
        }
        stickerController.release();
    }

    @Override
    public ByteBuffer SkinSoftenGetResult() {
        checkEngine();
        return engine.SkinSoftenGetResult();
    }

    @Override
    public ByteBuffer SkinSoftenGetResultByEGLImage() {
        checkEngine();
        return engine.SkinSoftenGetResultByEGLImage();
    }

    @Override
    public int GetActualOutputWidth() {
        checkEngine();
        return engine.GetActualOutputWidth();
    }

    @Override
    public int GetActualOutputHeight() {
        checkEngine();
        return engine.GetActualOutputHeight();
    }

    @Override
    public int GetOutputTextureID() {
        checkEngine();
        return engine.GetOutputTextureID();
    }

    @Override
    public boolean SetColorFilterByName(String nName) {
        checkEngine();
        return engine.SetColorFilterByName(nName);
    }

    /**
     * A null engine means release() ran without a following prePare().
     */
    private void checkEngine() {
        if (engine == null) {
            throw new IllegalStateException(
                    "PGSkinPrettifyEngine release already or do not call prePare()");
        }
    }

    @Override
    public void renderSticker(byte[] data) {
        // The controller builds its preview parameters, face tracker and orientation helper from
        // the first CameraInfo it receives; later values only feed the per-frame detect data.
        if (cameraInfo == null) {
            throw new IllegalStateException("need call setCameraInfo() first");
        }
        stickerController.processFrame(data, cameraInfo);
    }

    /**
     * Only materials whose control carries a non-empty action are registered; an action used by
     * several materials is passed to addAction once per material.
     */
    private void registerFaceActions(List<SkNative.MaterialInfo> materialInfos) {
        for (SkNative.MaterialInfo mat : materialInfos) {
            if (mat.control != null && !TextUtils.isEmpty(mat.control.action)) {
                FaceActionRecognizer.getInstance().addAction(mat.control.action);
            }
        }
    }

}
