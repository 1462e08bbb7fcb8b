/*
 * Renders the camera preview through an external OES texture. onSurfaceCreated makes the texture,
 * a two-shader program and a SurfaceTexture over that texture, then calls the listener; from then
 * on getSurfaceTexture() returns non-null. Each frame posted to the SurfaceTexture asks the view
 * for a render. onDrawFrame then latches the newest image, passes the SurfaceTexture's transform
 * matrix to the shader and draws a full-view quad, with x flipped while mirror(true) holds.
 * mMirror is volatile because it may be set from any thread and is read on the GL thread.
 */
package com.garbeto.sopcastsdk.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.garbeto.sopcastsdk.effect.video.color.ColorEffect;
import com.garbeto.sopcastsdk.effect.video.image.AnimatedEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview's renderer: makes the texture the camera draws into and draws each new frame
 * to the view, mirrored when asked. The effects and filter chosen are kept for the frames to come.
 */
public class MyRenderer implements GLSurfaceView.Renderer {
    /**
     * Called on the GL thread at the end of onSurfaceCreated, once the SurfaceTexture exists.
     */
    public interface SurfaceListener {
        void onSurfaceBuild();
    }

    /**
     * Positions pass through unchanged; each texture coordinate is multiplied by the
     * SurfaceTexture's transform, so the image's orientation and crop as set by the producer are
     * applied here.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Sampling a GL_TEXTURE_EXTERNAL_OES texture, which is what SurfaceTexture fills, needs both
     * this extension line and the samplerExternalOES type.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * covering all of clip space.
     */
    private static final float[] POSITIONS = {-1, -1, 1, -1, -1, 1, 1, 1};
    /**
     * The same corners with x negated, so the image's left edge lands on the right: a horizontal
     * mirror.
     */
    private static final float[] MIRRORED_POSITIONS = {1, -1, -1, -1, 1, 1, -1, 1};
    /**
     * Paired index by index with the positions; (0,0) is the image's bottom-left before uTexMatrix
     * is applied.
     */
    private static final float[] TEX_COORDS = {0, 0, 1, 0, 0, 1, 1, 1};

    private final GLSurfaceView mView;
    /**
     * Refilled from the SurfaceTexture every frame, in the column-major 4x4 layout that
     * glUniformMatrix4fv expects with transpose false.
     */
    private final float[] mTexMatrix = new float[16];
    private SurfaceListener mSurfaceListener;
    private SurfaceTexture mSurfaceTexture;
    private ColorEffect mColorEffect;
    private AnimatedEffect mAnimatedEffect;
    private String mColorFilterName;
    private boolean mPrettify;
    private volatile boolean mMirror;
    /**
     * A program handle, valid only in the GL context in which onSurfaceCreated made it.
     */
    private int mProgram;

    public MyRenderer(GLSurfaceView view) {
        mView = view;
    }

    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
    }

    /**
     * Null before onSurfaceCreated has run and after release().
     */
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

    /**
     * Once this is null, onDrawFrame only clears the view.
     */
    public void release() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The texture is bound to the external OES target, not GL_TEXTURE_2D, because the
        // SurfaceTexture writes camera images into it.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // External textures have no mipmaps, so the minifying filter must be a non-mipmap one such
        // as linear.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        // The SurfaceTexture takes the texture name; each updateTexImage() turns the newest
        // producer image into that texture's content.
        mSurfaceTexture = new SurfaceTexture(textures[0]);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // requestRender() may be called from any thread, so this callback can ask for a
                // redraw from wherever the frame is announced.
                mView.requestRender();
            }
        });
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceBuild();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad fills the whole viewport, so the image is stretched to the view's aspect ratio.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing first means that a view with no SurfaceTexture still gets a cleared frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mSurfaceTexture == null) {
            return;
        }
        // updateTexImage() must run on the thread that owns the GL context; it latches the newest
        // image.
        mSurfaceTexture.updateTexImage();
        // The matrix belongs to the image just latched, so it is read after updateTexImage().
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(position);
        // The mirror flag is read once per frame, so a change shows from the next drawn frame.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0,
                floats(mMirror ? MIRRORED_POSITIONS : POSITIONS));
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, floats(TEX_COORDS));
        // Four vertices in a strip make two triangles that cover the view.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float[] values) {
        // GL reads this client memory directly, so the buffer is direct and in native byte order,
        // at 4 bytes per float; position(0) makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
