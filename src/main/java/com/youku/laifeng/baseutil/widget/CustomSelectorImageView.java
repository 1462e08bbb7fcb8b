/*
 * Draws the normal image first, then an optional vertical gradient over the lower half, then a
 * translucent black wash while the view is pressed. The gradient is rebuilt in onSizeChanged
 * because its end points depend on the height. drawableStateChanged invalidates so that a press or
 * release redraws at once.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that darkens while pressed and can draw a shadow over its lower part, so that text
 * laid over the picture stays readable.
 */
public class CustomSelectorImageView extends ImageView {
    /**
     * Alpha 0x33 is about 20 percent black. The shadow darkens to 0x99, about 60 percent, at the
     * bottom edge.
     */
    private static final int PRESSED_COLOR = 0x33000000;
    private static final int SHADOW_COLOR = 0x99000000;

    private boolean mShadowFlag;
    private final Paint mShadowPaint = new Paint();

    public CustomSelectorImageView(Context context) {
        super(context);
    }

    public CustomSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowFlag(boolean shadowFlag) {
        if (mShadowFlag != shadowFlag) {
            mShadowFlag = shadowFlag;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from transparent at mid-height to SHADOW_COLOR at the bottom edge, and
        // CLAMP holds the end colours beyond those rows.
        mShadowPaint.setShader(new LinearGradient(0, h / 2f, 0, h, 0x00000000, SHADOW_COLOR, Shader.TileMode.CLAMP));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShadowFlag) {
            canvas.drawRect(0, getHeight() / 2f, getWidth(), getHeight(), mShadowPaint);
        }
        // The wash is drawn last, so while the view is pressed it darkens the shadow as well as
        // the image.
        if (isPressed()) {
            canvas.drawColor(PRESSED_COLOR);
        }
    }
}
