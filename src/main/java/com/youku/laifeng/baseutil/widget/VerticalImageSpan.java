/*
 * An ImageSpan that centres its drawable on the middle of the font box: getSize stretches the line
 * metrics around that centre to fit the drawable, and draw places it midway between the line's top
 * and bottom.
 */
package com.youku.laifeng.baseutil.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan centred vertically on the text line.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int centerY = pfm.ascent + fontHeight / 2;
            // With ascent -20 and descent 5, fontHeight is 25 and centerY is -8, so a 30 px
            // drawable gives ascent -23 and descent 7.
            fm.ascent = centerY - rect.height() / 2;
            fm.top = fm.ascent;
            fm.descent = centerY + rect.height() / 2;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = (bottom - top - drawable.getBounds().height()) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
