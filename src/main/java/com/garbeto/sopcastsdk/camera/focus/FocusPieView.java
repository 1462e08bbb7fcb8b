// The focus ring: it keeps its place and draws a plain ring, green when focused, red when not.
package com.garbeto.sopcastsdk.camera.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FocusPieView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A negative coordinate means no place has been set, so onDraw falls back to the view's
     * centre.
     */
    private float mX = -1;
    private float mY = -1;

    public FocusPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.WHITE);
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
        // Asks for a redraw, so the ring moves on the next frame.
        invalidate();
    }

    /** Back to the middle of the view. */
    public void resetPosition() {
        setPosition(-1, -1);
    }

    public void animateWorking(long duration) {
        // Back to white, the colour of a ring whose focus result has not come in yet.
        mPaint.setColor(Color.WHITE);
        invalidate();
    }

    public void setFocusImage(boolean focused) {
        mPaint.setColor(focused ? Color.GREEN : Color.RED);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = mX < 0 ? getWidth() / 2f : mX;
        float y = mY < 0 ? getHeight() / 2f : mY;
        // The radius is an eighth of the shorter side; for example, an 800 by 600 view draws a 75
        // px ring.
        canvas.drawCircle(x, y, Math.min(getWidth(), getHeight()) / 8f, mPaint);
    }
}
