// Stand-in for the SopCast stream SDK (its camera renderer): not the real SDK. A renderer is not rebuilt: this one makes
// the surface texture the camera would draw into and clears each frame; effects, filters and
// snapshots are only kept or ignored.
package com.garbeto.sopcastsdk.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.garbeto.sopcastsdk.effect.video.color.ColorEffect;
import com.garbeto.sopcastsdk.effect.video.image.AnimatedEffect;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {
    public interface SurfaceListener {
        void onSurfaceBuild();
    }

    private final GLSurfaceView mView;
    private SurfaceListener mSurfaceListener;
    private SurfaceTexture mSurfaceTexture;
    private ColorEffect mColorEffect;
    private AnimatedEffect mAnimatedEffect;
    private String mColorFilterName;
    private boolean mPrettify;
    private boolean mMirror;

    public MyRenderer(GLSurfaceView view) {
        mView = view;
    }

    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setPrettify(boolean prettify) {
        mPrettify = prettify;
    }

    public void setColorEffect(ColorEffect effect) {
        mColorEffect = effect;
    }

    public void setAnimatedEffect(AnimatedEffect effect) {
        mAnimatedEffect = effect;
    }

    public void setColorFilterName(String name) {
        mColorFilterName = name;
    }

    public void mirror(boolean mirror) {
        mMirror = mirror;
    }

    public void saveImage() {
    }

    public void release() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mSurfaceTexture = new SurfaceTexture(textures[0]);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mView.requestRender();
            }
        });
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceBuild();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
