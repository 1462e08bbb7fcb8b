package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a chat line that can be tinted while its line is pressed.
 */
public class ChatImageSpan extends ImageSpan {

    private boolean mTint;
    private int mTintColor;

    public ChatImageSpan(Drawable drawable) {
        super(drawable);
    }

    /** Tints the image with color until setTintFlag(false). */
    public void setTintColor(int color) {
        mTintColor = color;
        mTint = true;
    }

    public void setTintFlag(boolean tint) {
        mTint = tint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (mTint) {
            drawable.setColorFilter(mTintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.clearColorFilter();
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
