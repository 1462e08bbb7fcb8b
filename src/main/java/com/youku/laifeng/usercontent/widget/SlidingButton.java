/*
 * Draws an on/off switch as a rounded track, coloured by mOn, with a white knob at the right end
 * when on and the left end when off. The view registers itself as its own click listener; onClick
 * only reports the opposite of the current state. The state changes and the view repaints only
 * through setSlidingButtonStatus.
 */
package com.youku.laifeng.usercontent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap reports the wished state to the listener, which decides by calling
 * setSlidingButtonStatus; the switch itself does not change on a tap.
 */
public class SlidingButton extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void OnChanged(SlidingButton slidingButton, boolean isCheckedOn);
    }

    private static final int COLOR_ON = 0xFF25B0A8;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnChangedListener mListener;

    public SlidingButton(Context context) {
        this(context, null);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers the view as its own click listener; an outside setOnClickListener would
        // replace it and stop OnChanged calls.
        setOnClickListener(this);
    }

    public void setSlidingButtonStatus(boolean on) {
        mOn = on;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // With no listener set, a tap does nothing.
            mListener.OnChanged(this, !mOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x28 dp, e.g. 150x84 px at density 3.0, and resolveSize gives way to an exact
        // or smaller parent limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height turns both ends into semicircles.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // The knob is 2 px smaller than the track's half height, leaving a ring of track around
        // it. Its centre sits half a height from the chosen end, so in a 150x84 view it is at x =
        // 108 when on and x = 42 when off, with radius 40.
        float r = h / 2 - 2;
        canvas.drawCircle(mOn ? getWidth() - h / 2 : h / 2, h / 2, r, mPaint);
    }
}
