/*
 * Moves a sticker through two states. applySticker switches to queue state, and each processed
 * frame then submits the sticker to a background config thread, which sends the materials' config
 * maps to the engine and, if that sticker is still the queued one, switches to face state. In face
 * state each frame sends per-layer transitions from the face data it was given to the engine, plus
 * transitions for layers whose control action matches a detected face action. processFrame creates
 * the preview parameters, face tracker and orientation helper from the first CameraInfo, and the
 * orientation methods do nothing before that.
 */
package us.renbenix.prettifyengine.sticker;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.facedetector.OrientationHelper;
import us.renbenix.facedetector.refactor.DetectFrame;
import us.renbenix.facedetector.sticker.StickerDetail;
import us.renbenix.facedetector.sticker.StickerFaceInfo;
import us.renbenix.facedetector.sticker.StickerLocationManager;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.entity.CameraInfo;
import us.renbenix.prettifyengine.entity.SkNative;

public class StickerController {

    private Context context;
    private PGSkinPrettifyEngine engine;
    private StickerFaceTracker faceTracker;
    private OrientationHelper orientation;

    /**
     * Null until the first applySticker; after that always queueState or faceState, switched while
     * holding this controller's lock.
     */
    private IStickerState state;
    private IStickerState queueState;
    private IStickerState faceState;

    /**
     * Started in the constructor and stopped by release(); a Java thread cannot be started again,
     * so a released controller no longer configures stickers.
     */
    private final ConfigThread configThread;
    /**
     * Opened by submit and shutdown to wake the config thread, which closes it again before each
     * wait.
     */
    private ConditionVariable configSignal = new ConditionVariable();

    /**
     * Built once from the first frame's CameraInfo and never refreshed, so later preview size
     * changes do not reach the face tracker.
     */
    private PreviewParams previewParams;
    private StickerLocationManager locationManager;

    private IStickerConfigCallback configCallback;

    public StickerController(Context context, PGSkinPrettifyEngine engine) {
        this.context = context;
        this.engine = engine;
        queueState = new QueueState();
        faceState = new FaceState();
        configThread = new ConfigThread(2);
        configThread.start();

        locationManager = new StickerLocationManager();
        locationManager.initStickerFaceCount(2);
    }

    /**
     * Detection and the current state's work both run under this controller's lock, so state
     * switches from other threads wait until the frame is done.
     */
    public synchronized void processFrame(byte[] data, CameraInfo cameraInfo) {
        if (previewParams == null) {
            previewParams = new PreviewParams();
            previewParams.previewWidth = cameraInfo.previewWidth;
            previewParams.previewHeight = cameraInfo.previewHeight;
            previewParams.cameraOri = cameraInfo.cameraOri;
            previewParams.screenOri = cameraInfo.screenOri;
            previewParams.front = cameraInfo.isFront;

            faceTracker = new StickerFaceTracker(context, this, previewParams, locationManager);

            orientation = new OrientationHelper();
            orientation.setCameraOrientation(cameraInfo.cameraOri);
        }

        DetectFrame<byte[]> detectData = new DetectFrame<>();
        detectData.data = data;
        detectData.width = cameraInfo.previewWidth;
        detectData.height = cameraInfo.previewHeight;
        detectData.isFront = cameraInfo.isFront;
        detectData.cameraOri = cameraInfo.cameraOri;
        detectData.screenOri = cameraInfo.screenOri;

        faceTracker.detectFace(detectData, 0);

        runCurrentState();
    }

    /**
     * The switch to queue state and the sticker update happen together under the lock, so the next
     * frame submits this sticker; the per-face layer tables are then filled outside the lock.
     */
    public void applySticker(SkNative sticker) {
        synchronized (this) {
            useQueueState();
            updateCurrentSticker(sticker);
        }
        if (sticker != null) {
            fillLayers(sticker.itemList, locationManager.getFaceList());
        }
    }

    private void runCurrentState() {
        synchronized (this) {
            if (state != null) {
                state.make();
            }
        }
    }

    public void release() {
        if (faceTracker != null) {
            faceTracker.release();
        }
        configThread.shutdown();
    }

    public int adjustOrientation(int screenOri, Boolean isFront) {
        int screenOrientation = screenOri;
        if (orientation != null) {
            int lastOri = orientation.getScreenOrientation();
            orientation.setScreenOrientation(screenOri);
            int newOri = orientation.getScreenOrientation();
            // Only a real change re-aims the tracker; passing the same screen orientation twice in
            // a row updates the tracker at most once.
            if (lastOri != newOri) {
                int finalOri = orientation.getFinalOrientation(isFront);
                faceTracker.setOrientation(finalOri);
                screenOrientation = newOri;
            }
        }
        return screenOrientation;
    }

    public void changeCameraOrientation(int cameraOri, Boolean isFront) {
        if (orientation != null) {
            orientation.setCameraOrientation(cameraOri);
            int finalOri = orientation.getFinalOrientation(isFront);
            faceTracker.setOrientation(finalOri);
        }
    }

    //////// sticker controll //////////////////////
    public void updateCurrentSticker(SkNative sk) {
        synchronized (this) {
            state.updateSticker(sk);
        }
    }

    public void updateFaceParams(List<StickerFaceInfo> faceInfos) {
        synchronized (this) {
            // Face results arriving while a sticker is still being configured are dropped.
            if (state == faceState) {
                state.updateStickerFaceParam(faceInfos);
            }
        }
    }

    public void updateFaceAction(String action) {
        synchronized (this) {
            if (state == faceState) {
                state.updateStickerFaceAction(action);
            }
        }
    }

    public void useFaceState() {
        synchronized (this) {
            state = faceState;
        }
    }

    public void useQueueState() {
        synchronized (this) {
            state = queueState;
        }
    }

    //////// end sticker controll //////////////////////

    private void applyFaceTransitions(List<StickerFaceInfo> faceParams, String action) {
        // With no face data or no action this frame, nothing is sent.
        if (faceParams == null || TextUtils.isEmpty(action)) {
            return;
        }

        int index = 0;
        for (int i = 0; i < faceParams.size(); i++) {
            StickerFaceInfo stickerInfo = faceParams.get(i);
            for (int j = 0; j < stickerInfo.stickerLayerInfo.size(); j++) {
                StickerDetail stickerDetail = stickerInfo.stickerLayerInfo.get(j);
                if (stickerDetail.control != null && action.equals(stickerDetail.control.action)) {
                    engine.Set2DStickerTransition(stickerDetail.mNormalizationX
                            , stickerDetail.mNormalizationY
                            , 0
                            , stickerDetail.mStickerTexScaleX
                            , stickerDetail.mStickerTexScaleY
                            , stickerDetail.mFaceDegree
                            , j
                            , index
                            , true);
                }
                // Unlike applyTransitions, index advances for every layer, matching or not; with
                // three layers per face, layer j of the second face gets index 3 + j.
                index++;
            }
        }
    }

    private void fillLayers(List<SkNative.MaterialInfo> materialInfos, List<StickerFaceInfo> faceInfos) {
        for (StickerFaceInfo faceInfo : faceInfos) {
            // Each face gets a fresh map keyed 0, 1, 2 and so on in material order; null materials
            // are skipped without using a key, so keys stay contiguous, which the get(j) loops
            // over size() depend on.
            faceInfo.stickerLayerInfo = new LinkedHashMap<>();
            if (materialInfos == null) {
                continue;
            }
            int layerIndx = 0;
            for (SkNative.MaterialInfo materialInfo : materialInfos) {
                if (materialInfo == null) {
                    continue;
                }
                StickerDetail detail = new StickerDetail();
                // Type "B" marks a background layer here and becomes type "back" in the engine
                // config.
                detail.isBg = "B".equals(materialInfo.type);
                detail.type = materialInfo.type;
                detail.stickerAbsPath = materialInfo.stickerPath;
                detail.stickerTextRelaWidth = materialInfo.width;
                detail.stickerTextRelaHeight = materialInfo.height;
                detail.stickerTextAbsWidth = materialInfo.dimenW;
                detail.stickerTextAbsHeight = materialInfo.dimenH;
                detail.stickerTextureVx = materialInfo.x;
                detail.stickerTextureVy = materialInfo.y;
                detail.control = materialInfo.control;
                faceInfo.stickerLayerInfo.put(layerIndx, detail);
                layerIndx++;
            }
        }
    }

    /**
     * 预览的尺寸方向参数
     */
    public static class PreviewParams {
        public int previewWidth;
        public int previewHeight;
        public int cameraOri;
        public int screenOri;
        public Boolean front;
    }

    public interface IStickerConfigCallback {
        public void onConfigFinish(SkNative sk);
    }

    private class ConfigThread extends Thread {

        private AtomicBoolean running = new AtomicBoolean(true);

        private int priority = 1;

        private SkNative pendingSticker;

        public ConfigThread(int priority) {
            this.priority = priority;
        }

        @Override
        public void run() {
            // No Runnable was given to this Thread, so the inherited run() does nothing.
            super.run();

            while (running.get()) {
                // Any open() made while the previous config was being applied is cleared here;
                // queue state resubmits on every frame, so the next frame wakes the thread again.
                configSignal.close();
                configSignal.block();
                // shutdown clears running before opening the signal, so a wake-up from shutdown
                // exits here without touching the engine.
                if (!running.get()) {
                    break;
                }
                SkNative sk;
                synchronized (this) {
                    sk = pendingSticker;
                }
                // The engine always receives an array: empty when there is no sticker or it has no
                // material list.
                Map<String, String>[] configMap = new HashMap[0];
                if (sk != null) {
                    Map<String, String>[] config = buildConfigMaps(sk);
                    if (config != null) {
                        configMap = config;
                    }
                }
                engine.Set2DStickerConfig(configMap);
                // Runs on this thread and, unless a newer sticker is queued, switches to face
                // state, which stops the per-frame submits from queue state.
                notifyConfigFinish(sk);
            }
        }

        private void notifyConfigFinish(SkNative sk) {
            synchronized (StickerController.this) {
                // If a different sticker was applied while this one was being configured, queue
                // state is kept so the newer sticker is submitted on the next frame and this
                // result is not reported.
                if (state == queueState && ((QueueState) queueState).sticker != sk) {
                    return;
                }
                useFaceState();
                updateCurrentSticker(sk);
            }
            if (configCallback != null) {
                configCallback.onConfigFinish(sk);
            }
        }

        public void submit(SkNative sk) {
            synchronized (this) {
                // Repeated null submits after the first are ignored, so removing a sticker wakes
                // the thread once; a non-null sticker is submitted on every frame until face state
                // is reached.
                if (pendingSticker == null && sk == null) {
                    return;
                }
                pendingSticker = sk;
            }
            configSignal.open();
        }

        public void shutdown() {
            running.set(false);
            configSignal.open();
        }

        private Map<String, String>[] buildConfigMaps(SkNative sk) {
            List<SkNative.MaterialInfo> materialInfos = sk.itemList;
            // Stays null when itemList is null, which run() replaces with an empty array.
            Map<String, String> map[] = null;
            if (materialInfos != null) {
                map = new HashMap[materialInfos.size()];
                for (int i = 0; i < materialInfos.size(); i++) {
                    SkNative.MaterialInfo info = materialInfos.get(i);
                    String pngPath = info.stickerPath;
                    String pngKey = info.encrypt;
                    HashMap<String, String> item = new HashMap<>();
                    item.put("pngPath", pngPath);
                    item.put("pngKey", pngKey);
                    if ("B".equals(info.type)) {
                        item.put("type", "back");
                    }
                    // Only materials with a non-empty action get the action flag, with
                    // control.times as their play count.
                    if (info.control != null) {
                        if (!TextUtils.isEmpty(info.control.action)) {
                            item.put("isNeedActionSticker", "1");
                            item.put("playCount", String.valueOf(info.control.times));
                        }
                    }
                    map[i] = item;
                }
            }
            return map;
        }

    }

    interface IStickerState {

        public boolean make();

        public void updateSticker(SkNative sk);

        public void updateStickerFaceParam(List<StickerFaceInfo> faceInfos);

        public void updateStickerFaceAction(String action);
    }

    private class FaceState implements IStickerState {

        private List<StickerFaceInfo> faceParams;
        private String faceAction;// 每次触发表情识别后 只应用一次 应用后置空

        @Override
        public boolean make() {
            List<StickerFaceInfo> faceParams = null;
            String action = null;
            synchronized (this) {
                faceParams = this.faceParams;
                if (!TextUtils.isEmpty(faceAction)) {// 同步复制  防止多线程问题
                    action = new String(faceAction);
                    faceAction = null;
                }
            }
            // Returns false until updateFaceParams has delivered a list; runCurrentState does not
            // look at the result.
            if (faceParams == null) {
                return false;
            }
            applyTransitions(faceParams);
            applyFaceTransitions(faceParams, action);
            return true;
        }

        @Override
        public void updateSticker(SkNative sk) {

        }

        @Override
        public void updateStickerFaceParam(List<StickerFaceInfo> faceInfos) {
            synchronized (this) {
                faceParams = faceInfos;
            }
        }

        @Override
        public void updateStickerFaceAction(String action) {
            // A later action replaces one that make() has not consumed yet, so only the newest
            // pending action is applied.
            faceAction = action;
        }

        /**
         * Null layers and layers still at normalised position (0, 0) are skipped without advancing
         * index; with two faces of two layers each where the first face's layer 0 is at (0, 0),
         * its layer 1 gets index 0 and the second face's layers get 1 and 2.
         */
        private void applyTransitions(List<StickerFaceInfo> faceParams) {
            int index = 0;
            for (int i = 0; i < faceParams.size(); i++) {
                StickerFaceInfo stickerInfo = faceParams.get(i);
                for (int j = 0; j < stickerInfo.stickerLayerInfo.size(); j++) {
                    StickerDetail stickerDetail = stickerInfo.stickerLayerInfo.get(j);
                    if (stickerDetail == null) {
                        continue;
                    }

                    if (stickerDetail.mNormalizationX == 0.0f && stickerDetail.mNormalizationY == 0.0f) {
                        continue;
                    }
                    engine.Set2DStickerTransition(stickerDetail.mNormalizationX
                            , stickerDetail.mNormalizationY
                            , 0
                            , stickerDetail.mStickerTexScaleX
                            , stickerDetail.mStickerTexScaleY
                            , stickerDetail.mFaceDegree
                            , j
                            , index
                            , false);
                    index++;
                }
            }
        }

    }

    private class QueueState implements IStickerState {

        /**
         * Set through updateCurrentSticker under the controller's lock; make() submits it on every
         * frame while queue state is current.
         */
        private SkNative sticker;

        @Override
        public boolean make() {
            // Returns true even when sticker is null; submit decides whether the thread is woken.
            configThread.submit(sticker);
            return true;
        }

        @Override
        public void updateSticker(SkNative sk) {
            this.sticker = sk;
        }

        @Override
        public void updateStickerFaceParam(List<StickerFaceInfo> faceInfos) {

        }

        @Override
        public void updateStickerFaceAction(String action) {

        }

    }

}
