/*
 * Draws a growing filled circle on a transparent SurfaceView that sits above the window. The
 * drawing runs on a worker thread started on first attach. Each pass draws a frame, reports it and
 * sleeps 100 ms, for up to 41 frames (about 4.1 s). stop(), detaching or an interrupt ends the
 * loop early. mStopped is shared between the UI thread and the worker, and every callback runs on
 * the worker thread.
 */
package com.youku.laifeng.ugc.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The long-press sponsor animation: a frame every FRAME_INTERVAL ms, FRAME_COUNT frames in all,
 * drawn on its own thread from attach to the last frame or stop(). The callback hears the start,
 * each frame, and either the stop or the natural finish.
 */
public class SponsorAnimationSurfaceView extends SurfaceView {

    public interface OnFramePlayCallback {
        void onPlayIndex();

        void onStart();

        void onStop();

        void onFinish();
    }

    private static final int FRAME_COUNT = 41;
    private static final long FRAME_INTERVAL = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFramePlayCallback mCallback;
    private volatile boolean mStopped;
    private Thread mThread;

    public SponsorAnimationSurfaceView(Context context) {
        super(context);
        // The view is drawn above the window with a translucent format, so the cleared background
        // shows what lies beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mPaint.setColor(Color.rgb(0xF0, 0x71, 0x7E));
    }

    public void setFramePlayCallback(OnFramePlayCallback callback) {
        mCallback = callback;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mThread is never reset, so at most one thread ever runs and attaching again does not
        // replay the animation.
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            }, "sponsor-animation");
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mStopped = true;
        super.onDetachedFromWindow();
    }

    private void play() {
        if (mCallback != null) {
            mCallback.onStart();
        }
        for (int index = 0; index < FRAME_COUNT && !mStopped; index++) {
            drawFrame(index);
            if (mCallback != null) {
                mCallback.onPlayIndex();
            }
            try {
                Thread.sleep(FRAME_INTERVAL);
            } catch (InterruptedException e) {
                mStopped = true;
            }
        }
        if (mCallback != null) {
            // A stop that lands during the last sleep still reports onStop, because the flag is
            // read again here.
            if (mStopped) {
                mCallback.onStop();
            } else {
                mCallback.onFinish();
            }
        }
    }

    /** A lollipop-coloured disc that grows with the frames. */
    private void drawFrame(int index) {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null when the surface is not ready. The frame is then skipped, but
        // the loop still reports it and sleeps.
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Example for a 400x600 view: the shorter side is 400 and a quarter of it is 100, so
            // frame 0 has radius 100*1/41 ≈ 2.4 px and frame 40 reaches 100 px.
            float radius = Math.min(getWidth(), getHeight()) / 4f * (index + 1) / FRAME_COUNT;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        } finally {
            // Unlocking in finally posts the canvas even if drawing throws, so the surface is not
            // left locked.
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
