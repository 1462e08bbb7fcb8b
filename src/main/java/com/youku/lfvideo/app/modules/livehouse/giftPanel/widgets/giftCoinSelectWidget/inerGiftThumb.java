package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets.giftCoinSelectWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * The thumb of the gift count bar: its picture drawn centred on (x, y), and whether a finger
 * holds it.
 */
public class inerGiftThumb {

    private Bitmap mImage;
    private final float mY;
    private float mX;
    private boolean mPressed;

    public inerGiftThumb(Context context, float y, int drawableId) {
        mImage = BitmapFactory.decodeResource(context.getResources(), drawableId);
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getHalfWidth() {
        return mImage == null ? 0 : mImage.getWidth() / 2f;
    }

    public float getHalfHeight() {
        return mImage == null ? 0 : mImage.getHeight() / 2f;
    }

    public boolean isPressed() {
        return mPressed;
    }

    public void press() {
        mPressed = true;
    }

    public void release() {
        mPressed = false;
    }

    /** A touch within the thumb's picture, widened to 20 px each way. */
    public boolean isInTargetZone(float x, float y) {
        return Math.abs(x - mX) <= getHalfWidth() + 20 && Math.abs(y - mY) <= getHalfHeight() + 20;
    }

    public void draw(Canvas canvas) {
        if (mImage != null) {
            canvas.drawBitmap(mImage, mX - getHalfWidth(), mY - getHalfHeight(), null);
        }
    }

    public void destroy() {
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
    }
}
