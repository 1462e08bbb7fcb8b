package com.garbeto.sopcastsdk.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the SDK: opens it (the front one first), shows its preview on the renderer's
 * texture, hands its frames on, focuses and zooms it.
 */
public class CameraHolder {
    private static final CameraHolder sInstance = new CameraHolder();
    /** Zoom steps a pinch moves: a tenth of the camera's range. */
    private static final int ZOOM_STEPS = 10;

    private Camera mCamera;
    private CameraData mCameraData;
    private SurfaceTexture mTexture;
    private Camera.PreviewCallback mPreviewCallback;
    private boolean mFront = true;

    public static CameraHolder instance() {
        return sInstance;
    }

    public boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /** Opens the camera on the side last chosen, else the other; false when none opens. */
    public synchronized boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (id < 0 || (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == mFront) {
                id = i;
            }
        }
        if (id < 0) {
            return false;
        }
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            return false;
        }
        Camera.getCameraInfo(id, info);
        Camera.Parameters parameters = mCamera.getParameters();
        mCameraData = new CameraData();
        mCameraData.cameraID = id;
        mCameraData.front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mCameraData.supportTouchFocus = parameters.getMaxNumFocusAreas() > 0;
        List<String> focusModes = parameters.getSupportedFocusModes();
        mCameraData.touchFocusMode = mCameraData.supportTouchFocus && focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        if (mCameraData.touchFocusMode) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(parameters);
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        if (mTexture != null) {
            startPreview(mTexture);
        }
        return true;
    }

    public synchronized void startPreview(SurfaceTexture texture) {
        mTexture = texture;
        if (mCamera == null || texture == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    /** The preview's size, width then height; null while no camera is open. */
    public synchronized int[] getPreviewSize() {
        if (mCamera == null) {
            return null;
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        return new int[]{size.width, size.height};
    }

    public synchronized boolean switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return false;
        }
        closeCamera();
        mFront = !mFront;
        return openCamera();
    }

    /** Closes the camera and forgets the preview's texture, which goes with its view. */
    public synchronized void releaseCamera() {
        closeCamera();
        mTexture = null;
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCameraData = null;
        }
    }

    /** null while no camera is open. */
    public synchronized CameraData getCameraData() {
        return mCameraData;
    }

    /** Focuses once; false when no camera is open to focus. */
    public synchronized boolean autoFocus(Camera.AutoFocusCallback callback) {
        if (mCamera == null) {
            return false;
        }
        mCamera.cancelAutoFocus();
        mCamera.autoFocus(callback);
        return true;
    }

    /** One zoom step in or out; the zoom progress after it, 0 to 1 (0 when the camera can't zoom). */
    public synchronized float cameraZoom(boolean zoomIn) {
        if (mCamera == null) {
            return 0f;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        int max = parameters.getMaxZoom();
        if (!parameters.isZoomSupported() || max <= 0) {
            return 0f;
        }
        int step = Math.max(1, max / ZOOM_STEPS);
        int zoom = Math.max(0, Math.min(max, parameters.getZoom() + (zoomIn ? step : -step)));
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
        return (float) zoom / max;
    }
}
