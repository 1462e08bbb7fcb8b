/*
 * Draws the image as a centre-cropped circle through a BitmapShader, strokes a border ring on top,
 * and can spin the whole view with an ObjectAnimator on its rotation property. onDraw gets its
 * pixels from getBitmap: bitmap drawables are used directly, while any other drawable is drawn
 * once into the cached mBitmap, which the image setters clear. startRotateAnimation creates the
 * animator on first use, and the pause, resume and stop methods share it. Detaching cancels the
 * spin.
 */
package com.youku.laifeng.baseutil.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Round, centre-cropped image with a border, which can spin like a record while music plays.
 * A view flagged with setHasRotateAnimation(true) spins again when it is attached anew.
 */
public class CircleImageView extends ImageView {
    /**
     * One full turn every 8000 ms, at constant speed because the interpolator is linear.
     */
    private static final long ROTATE_DURATION = 8000;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Drawn copy of a non-bitmap drawable, kept until setImageDrawable or setImageResource
     * replaces the image. It stays null while the image is a BitmapDrawable.
     */
    private Bitmap mBitmap;
    private ObjectAnimator mRotateAnimator;
    private boolean mHasRotateAnimation;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        // The border is 2dp converted to pixels, for example 6 px on a screen with density 3.0.
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setHasRotateAnimation(boolean hasRotateAnimation) {
        mHasRotateAnimation = hasRotateAnimation;
    }

    public void startRotateAnimation() {
        if (mRotateAnimator == null) {
            // The animator turns the view's own rotation property, so the border ring turns
            // together with the image.
            mRotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mRotateAnimator.setDuration(ROTATE_DURATION);
            mRotateAnimator.setInterpolator(new LinearInterpolator());
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Resetting to 0 makes every start begin at the same angle, even if an earlier cancel left
        // the view part-way through a turn.
        setRotation(0f);
        mRotateAnimator.start();
    }

    public void pauseRotateAnimation() {
        if (mRotateAnimator != null && mRotateAnimator.isRunning()) {
            // Only a running animator is paused, so calling this before any start, or after a
            // cancel, does nothing.
            mRotateAnimator.pause();
        }
    }

    /** Continues a paused spin, or starts one when none has begun. */
    public void resumeRotateAnimation() {
        // A paused animator continues from its current angle. Otherwise a new spin starts from 0,
        // unless one is already running, in which case nothing changes.
        if (mRotateAnimator != null && mRotateAnimator.isPaused()) {
            mRotateAnimator.resume();
        } else if (mRotateAnimator == null || !mRotateAnimator.isRunning()) {
            startRotateAnimation();
        }
    }

    public void stopRotateAnimation() {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        // cancel stops the view mid-turn, so rotation is reset to leave the image upright.
        setRotation(0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRunning check stops a reattach from restarting a spin that is still going.
        if (mHasRotateAnimation && (mRotateAnimator == null || !mRotateAnimator.isRunning())) {
            startRotateAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the infinitely repeating animator from driving a view that is
        // no longer in a window.
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing the cache makes getBitmap draw the new drawable instead of reusing the old
        // pixels.
        mBitmap = null;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the circle and the ring are drawn. Both use radius
        // minus half the stroke so the stroke stays inside the view: a 100x80 view with a 6 px
        // border draws at radius 37 around (50, 40).
        float border = mBorderPaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // The larger of the two ratios is used so the bitmap covers the whole view,
            // centre-crop style. A 200x100 bitmap in a 100x100 view scales by 1.0 and shifts left
            // by 50.
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
            // A new shader is built on every draw, so it always matches the current bitmap and
            // view size.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border / 2f, mBitmapPaint);
        }
        // A stroke width of zero skips the ring.
        if (border > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is returned directly and is never copied into the cache.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (mBitmap == null) {
            // A drawable with no intrinsic size, such as a ColorDrawable, uses the view's size,
            // with a floor of 1 so createBitmap never gets zero. Before layout this makes a 1x1
            // bitmap that stays cached until the image is set again.
            int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight());
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return mBitmap;
    }
}
