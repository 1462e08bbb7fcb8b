/*
 * Wraps a MyRenderer in a GLSurfaceView that draws with OpenGL ES 2.0 only when a render is
 * requested, and reports the surface lifecycle to a single SurfaceListener. Creation is signalled
 * when the renderer calls onSurfaceBuild, not when the holder's surface is created, while
 * destruction comes from the holder callback. Effect, filter and snapshot requests are queued onto
 * the GL thread with queueEvent.
 */
package com.garbeto.sopcastsdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.garbeto.sopcastsdk.effect.video.color.ColorEffect;
import com.garbeto.sopcastsdk.effect.video.image.AnimatedEffect;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.garbeto.sopcastsdk.video.MyRenderer;

public class RenderSurfaceView extends GLSurfaceView implements MyRenderer.SurfaceListener {
    private MyRenderer mRenderer;
    private SurfaceListener mListener;
    /**
     * Only surfaceDestroyed reaches the listener; the other two callbacks only log.
     */
    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            SopCastLog.d("SopCast", "SurfaceView destroy");
            if (mListener != null) {
                mListener.onSurfaceDestroyed();
            }
        }

        @TargetApi(9)
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            SopCastLog.d("SopCast", "SurfaceView created");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            SopCastLog.d("SopCast", "SurfaceView width:" +
                    width + " height:" + height);
        }
    };

    public RenderSurfaceView(Context context) {
        super(context);
        init();
    }

    public void setSurfaceListener(SurfaceListener listener) {
        mListener = listener;
    }

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * setEGLContextClientVersion must come before setRenderer, which starts the GL thread, and
     * setRenderMode is valid only after it. Because of RENDERMODE_WHEN_DIRTY, a frame is drawn
     * only when a render is requested.
     */
    private void init() {
        mRenderer = new MyRenderer(this);
        mRenderer.setSurfaceListener(this);
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(mSurfaceHolderCallback);
    }

    public void setPrettify(final boolean isOpenPrettify) {
        mRenderer.setPrettify(isOpenPrettify);
    }

    public MyRenderer getRenderer() {
        return mRenderer;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mRenderer.getSurfaceTexture();
    }

    public void setColorEffect(final ColorEffect colorEffect) {
        // queueEvent runs the change on the GL thread, where the renderer's GL context is current,
        // rather than on the caller's thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null) {
                    mRenderer.setColorEffect(colorEffect);
                }
            }
        });
    }

    public void setAnimatedEffect(final AnimatedEffect effect) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null) {
                    mRenderer.setAnimatedEffect(effect);
                }
            }
        });
    }

    public void setColorFilterName(final String name) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setColorFilterName(name);
            }
        });
    }

    public void saveImage() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.saveImage();
            }
        });
    }

    /**
     * Called by the renderer through MyRenderer.SurfaceListener; this is the point where the
     * listener learns the surface is ready.
     */
    @Override
    public void onSurfaceBuild() {
        if (mListener != null) {
            mListener.onSurfaceCreated();
        }
    }

    public void releaseRenderer() {
        mRenderer.release();
    }

    /**
     * onSurfaceCreated follows the renderer's onSurfaceBuild, and onSurfaceDestroyed follows the
     * holder's surfaceDestroyed.
     */
    public interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }
}
