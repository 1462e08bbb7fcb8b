/*
 * Hosts the OpenGL camera preview surface and a focus ring in one frame layout, sizes itself to a
 * fixed width-to-height ratio, and turns touches into camera zoom and focus. The layout is
 * inflated once. The renderer and surface hooks of the inflated RenderSurfaceView are passed on so
 * callers can attach a surface listener and effects. Pinch gestures ask CameraHolder to zoom one
 * step per scale event. Single taps move the ring and ask FocusManager to refocus, but only after
 * changeFocusModeUI finds touch focus both supported and enabled. The focus callbacks show and
 * hide the ring, and zooming is blocked while a focus is running.
 */
package com.garbeto.sopcastsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.garbeto.sopcastsdk.R;
import com.garbeto.sopcastsdk.camera.CameraData;
import com.garbeto.sopcastsdk.camera.CameraHolder;
import com.garbeto.sopcastsdk.camera.CameraZoomListener;
import com.garbeto.sopcastsdk.camera.focus.FocusManager;
import com.garbeto.sopcastsdk.camera.focus.FocusPieView;
import com.garbeto.sopcastsdk.effect.video.color.ColorEffect;
import com.garbeto.sopcastsdk.effect.video.image.AnimatedEffect;
import com.garbeto.sopcastsdk.utils.WeakHandler;
import com.garbeto.sopcastsdk.video.MyRenderer;

public class RenderCameraView extends FrameLayout {
    private Context mContext;
    private WeakHandler mHandler;
    private FocusManager mFocusManager;

    private RenderSurfaceView mRenderSurfaceView;
    private FocusPieView mFocusHudRing;

    private MyRenderer mRenderer;

    private ScaleGestureDetector mZoomGestureDetector;
    private GestureDetector mGestureDetector;

    private CameraZoomListener mZoomListener;

    /**
     * Width divided by height, read from lf_aspect_ratio when the view is built with attributes.
     * The default 0.5625 turns a width of 1080 into a height of 1920.
     */
    private float mAspectRatio = 0.5625f;

    /**
     * True between onFocusStart and onFocusReturns; while it is set, pinch zoom is ignored.
     */
    private boolean mIsFocusing;
    private boolean isFocusTouchMode = false;
    /**
     * Starts true because the inflated layout already contains the surface view.
     */
    private boolean isRenderSurfaceViewShowing = true;
    private boolean isMediaOverlay;

    /**
     * This constructor has no attributes, so the aspect ratio keeps its default.
     */
    public RenderCameraView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public RenderCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initAspectRatio(attrs);
    }

    public RenderCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initAspectRatio(attrs);
    }

    private void initView() {
        LayoutInflater mInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.lf_layout_camera_view, this, true);

        mHandler = new WeakHandler();
        mRenderSurfaceView = (RenderSurfaceView) findViewById(R.id.render_surface_view);
        // This runs during construction, before any setZOrderMediaOverlay call, so it applies the
        // field's default false; later values are applied by setZOrderMediaOverlay.
        mRenderSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
        mRenderer = mRenderSurfaceView.getRenderer();
        mFocusHudRing = (FocusPieView) findViewById(R.id.focus_view);

        mFocusManager = new FocusManager();
        mFocusManager.setListener(new MainFocusListener());

        mGestureDetector = new GestureDetector(mContext, new GestureListener());
        mZoomGestureDetector = new ScaleGestureDetector(mContext, new ZoomGestureListener());
    }

    private void initAspectRatio(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CameraLivingView);
        mAspectRatio = typedArray.getFloat(R.styleable.CameraLivingView_lf_aspect_ratio, 0.5625f);
        typedArray.recycle();
    }

    public void setOnZoomProgressListener(CameraZoomListener cameraZoomListener) {
        mZoomListener = cameraZoomListener;
    }

    public void setSurfaceListener(RenderSurfaceView.SurfaceListener surfaceListener) {
        mRenderSurfaceView.setSurfaceListener(surfaceListener);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mRenderSurfaceView.getSurfaceTexture();
    }

    public MyRenderer getRenderer() {
        return mRenderer;
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        // Only real changes act, so repeated calls never add or remove the surface view twice.
        if (visibility != oldVisibility) {
            switch (visibility) {
                case View.VISIBLE:
                    addRenderSurfaceView();
                    break;
                case View.GONE:
                case View.INVISIBLE:
                    // Taking the GL surface view out of the hierarchy while hidden lets its
                    // surface be torn down; it is added again when the view becomes visible.
                    removeRenderSurfaceView();
                    break;
            }
            super.setVisibility(visibility);
        }
    }

    private void addRenderSurfaceView() {
        if (!isRenderSurfaceViewShowing) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Re-added at index 0 so it is drawn beneath the focus ring.
            addView(mRenderSurfaceView, 0, layoutParams);
            isRenderSurfaceViewShowing = true;
        }
    }

    private void removeRenderSurfaceView() {
        if (isRenderSurfaceViewShowing) {
            removeView(mRenderSurfaceView);
            isRenderSurfaceViewShowing = false;
        }
    }

    public void setPrettify(boolean isOpenPrettify) {
        mRenderSurfaceView.setPrettify(isOpenPrettify);
    }

    public void setColorFilterName(String name) {
        mRenderSurfaceView.setColorFilterName(name);
    }

    public void saveImage() {
        mRenderSurfaceView.saveImage();
    }

    public void setZOrderMediaOverlay(boolean isOverlay) {
        isMediaOverlay = isOverlay;
        if (mRenderSurfaceView != null) {
            mRenderSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    public void changeFocusModeUI() {
        CameraData cameraData = CameraHolder.instance().getCameraData();
        // Touch focus needs camera data that reports both support and the touch mode; otherwise
        // the ring is hidden and taps are no longer routed to the tap detector.
        if (cameraData != null && cameraData.supportTouchFocus && cameraData.touchFocusMode) {
            isFocusTouchMode = true;
            if (mFocusManager != null) {
                // After 1000 ms the ring goes back to its default position and a focus is
                // requested.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFocusHudRing.resetPosition();
                        mFocusManager.refocus();
                    }
                }, 1000);
            }
        } else {
            isFocusTouchMode = false;
            mFocusHudRing.setVisibility(View.INVISIBLE);
        }
    }

    public void setColorEffect(final ColorEffect colorEffect) {
        mRenderSurfaceView.setColorEffect(colorEffect);
    }

    public void setAnimatedEffect(final AnimatedEffect effect) {
        mRenderSurfaceView.setAnimatedEffect(effect);
    }

    public void mirror(boolean mirror) {
        mRenderer.mirror(mirror);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFocusTouchMode) {
            // The || short-circuits: when the tap detector reports the event consumed, the scale
            // detector does not receive it.
            return mGestureDetector.onTouchEvent(event) || mZoomGestureDetector.onTouchEvent(event);
        } else {
            return mZoomGestureDetector.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The renderer is released before the view finishes detaching from the window.
        mRenderSurfaceView.releaseRenderer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取宽高尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only one loose dimension is derived from the other. For example, an exact width of 720
        // with an AT_MOST height gives 720 / 0.5625 = 1280 exact. Other mode pairs are passed on
        // unchanged.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST) {
            int h = (int) (widthSize / mAspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
            int w = (int) (heightSize * mAspectRatio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // While focusing, the event is still reported as handled, so the detector does not
            // carry the scale factor over into the next event.
            if (!mIsFocusing) {
                float zoomProgress;
                // Only the direction counts: each onScale call with a factor above 1 zooms in one
                // step, and below 1 zooms out one step, however large the factor is. A factor of
                // exactly 1 returns false and leaves the factor to accumulate.
                if (detector.getScaleFactor() > 1.0f) {
                    zoomProgress = CameraHolder.instance().cameraZoom(true);
                } else if (detector.getScaleFactor() < 1.0f) {
                    zoomProgress = CameraHolder.instance().cameraZoom(false);
                } else {
                    return false;
                }
                if (mZoomListener != null) {
                    mZoomListener.onZoomProgress(zoomProgress);
                }
            }
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mFocusManager != null) {
                mFocusHudRing.setPosition(e.getX(), e.getY());
                mFocusManager.refocus();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    private class MainFocusListener implements FocusManager.FocusListener {
        @Override
        public void onFocusStart() {
            // The ring animates for 1500 ms while the camera focuses.
            mIsFocusing = true;
            mFocusHudRing.setVisibility(View.VISIBLE);
            mFocusHudRing.animateWorking(1500);
            requestLayout();
        }

        @Override
        public void onFocusReturns(boolean canFocus) {
            // The ring shows the focus result and is then hidden; clearing the flag re-enables
            // pinch zoom.
            mIsFocusing = false;
            mFocusHudRing.setFocusImage(canFocus);
            mFocusHudRing.setVisibility(View.INVISIBLE);
            requestLayout();
        }
    }
}
