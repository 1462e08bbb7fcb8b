/*
 * An ImageView that slides up into place once laid out, shrinks while pressed, and draws a centred
 * caption below its content. Its tag, read once during construction, selects both the caption and
 * the slide delay: "1" gives the first caption and a 100 ms delay, "2" the second caption and a
 * 200 ms delay, and any other tag gives no caption and no slide animation. The constructor posts
 * the run step and onAttachedToWindow calls it directly, so the slide starts at whichever point
 * the height is already known.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;

public class PressEffectImageView extends ImageView implements Runnable {
    static final String TAG = "PressEffectImageView";

    public PressEffectImageView(final Context context) {
        this(context, null);
    }

    public PressEffectImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Captured just after the superclass constructor has applied the layout attributes, so a tag
     * from XML is seen but a tag set later in code is not.
     */
    final String mTag = (String) getTag();
    TextPaint mTextPaint;

    public PressEffectImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        MyLog.d(TAG, "--tag--:" + mTag);
        final TextView textView = new TextView(getContext());
        // Borrows a TextView's paint so the caption gets the default text style; centre alignment
        // makes the x passed to drawText the caption's midpoint.
        mTextPaint = textView.getPaint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.parseColor("#424448"));
        // Posting defers the slide until after layout, when getHeight is no longer zero.
        post(this);
    }

    @Override
    protected void dispatchSetPressed(final boolean pressed) {
        super.dispatchSetPressed(pressed);
        MyLog.d(TAG, ">>> dispatchSetPressed " + pressed + "<<<");
        // Press shrinks to 80% and release returns to 90%, not 100%, so after the first press the
        // resting size is 90%.
        if (pressed) {
            animate().scaleX(0.8f).scaleY(0.8f).setDuration(50).start();
        } else {
            animate().scaleX(0.9f).scaleY(0.9f).setDuration(50).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.d(TAG, ">>> onDetachedFromWindow " + hashCode() + "<<<");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.d(TAG, ">>> onAttachedToWindow " + hashCode() + "<<<");
        run();
    }

    @Override
    public void run() {
        // Skipped before layout. Otherwise the view jumps down by its full height and the
        // overshooting interpolator brings it back to 0.
        if (getHeight() > 0) {
            setTranslationY(getHeight());
            if ("1".equals(mTag)) {
                animate().translationY(0).setDuration(300).setInterpolator(
                        new AnticipateOvershootInterpolator()).setStartDelay(100).start();
            }
            if ("2".equals(mTag)) {
                animate().translationY(0).setDuration(300).setInterpolator(
                        new AnticipateOvershootInterpolator()).setStartDelay(200).start();
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        final int paddingBottom = getPaddingBottom();
        // Baseline sits below the bottom padding edge by one font height plus 3 dp. For example,
        // height 200, bottom padding 60, font height 27 and 3 dp = 9 px give y = 176, inside the
        // padding.
        final int textY = height - paddingBottom + (int) Math.ceil(
                UIUtil.getFontHeightOnlyText(mTextPaint.getTextSize())) + UIUtil
                .dip2px(3);
        if (width > 0 && textY > 0) {
            canvas.save();
            // Moving the origin to the horizontal centre and the baseline lets drawText at (0, 0)
            // centre the caption.
            canvas.translate(getWidth() / 2f, textY);
            if ("1".equals(mTag)) {
                canvas.drawText("直播", 0, 0, mTextPaint);
            } else if ("2".equals(mTag)) {
                canvas.drawText("小视频", 0, 0, mTextPaint);
            }
            canvas.restore();
        }

    }
}
