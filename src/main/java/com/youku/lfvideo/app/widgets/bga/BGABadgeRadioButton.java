/*
 * Keeps one badge state, a flag plus either a text or a bitmap, set by the show methods and
 * cleared by hiddenBadge, and draws it over the radio button in onDraw. Each setter calls
 * postInvalidate, so it can be called from any thread.
 */
package com.youku.lfvideo.app.widgets.bga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RadioButton;

/**
 * RadioButton that can show a badge at its top right corner: a red dot, a text in a red circle or
 * a bitmap.
 */
public class BGABadgeRadioButton extends RadioButton implements BGABadgeable {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowBadge;
    private String mBadgeText;
    private Bitmap mBadgeBitmap;

    public BGABadgeRadioButton(Context context) {
        this(context, null);
    }

    public BGABadgeRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public BGABadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgePaint.setTextAlign(Paint.Align.CENTER);
        // Badge text is 10 sp, turned to pixels with the current display metrics.
        mBadgePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    public void showTextBadge(String badgeText) {
        mBadgeText = badgeText;
        // The bitmap is cleared because onDraw draws a bitmap in preference to text.
        mBadgeBitmap = null;
        mShowBadge = true;
        postInvalidate();
    }

    @Override
    public void showDrawableBadge(Bitmap disappearingBitmap) {
        mBadgeBitmap = disappearingBitmap;
        mBadgeText = null;
        mShowBadge = true;
        postInvalidate();
    }

    @Override
    public void showCirclePointBadge() {
        // A null text is what makes onDraw draw the small plain dot.
        showTextBadge(null);
    }

    @Override
    public boolean callSuperOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setDragDismissDelegage(BGADragDismissDelegate delegage) {
        // The badge can't be dragged away here, so there is nothing to tell the delegate.
    }

    @Override
    public void hiddenBadge() {
        // The text or bitmap is kept, but nothing is drawn until a show method sets the flag
        // again.
        mShowBadge = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowBadge) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (mBadgeBitmap != null) {
            canvas.drawBitmap(mBadgeBitmap, getWidth() - mBadgeBitmap.getWidth(), 0, null);
            return;
        }
        // A dot is 4 dp in radius and a text badge 8 dp, placed touching the top and right edges:
        // at density 2 a text badge has radius 16 px and center (width - 16, 16).
        float radius = (mBadgeText == null ? 4 : 8) * density;
        float cx = getWidth() - radius;
        float cy = radius;
        mBadgePaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, mBadgePaint);
        if (mBadgeText != null) {
            mBadgePaint.setColor(Color.WHITE);
            // Moving the baseline by minus half of ascent plus descent centres the glyphs on cy;
            // with ascent -20 and descent 5 the baseline lands 7.5 px below the centre.
            canvas.drawText(mBadgeText, cx, cy - (mBadgePaint.descent() + mBadgePaint.ascent()) / 2, mBadgePaint);
        }
    }
}
