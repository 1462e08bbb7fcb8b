/*
 * Draws 27 index labels in equal-height cells down the view and turns a touch's y position into
 * one of them; each new letter under the finger is reported once, and lifting or cancelling hides
 * the letter in the given TextView and resets the selection.
 */
package com.youku.lfvideo.app.modules.user.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The index bar beside the city list: "#" and A-Z from top to bottom. Touching a letter shows it in
 * the given TextView and reports it to the listener.
 */
public class LetterView extends View {

    public interface OnTouchingLetterChangedListener {
        void OnTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    /**
     * Index of the letter last reported, or -1 when no touch is in progress, so a move within the
     * same cell sends nothing new.
     */
    private int mChoose = -1;

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label's baseline sits three quarters down its cell: a 540 px view gives 20 px
        // cells, so # is drawn at y 15 and A at 35.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y over height times 27, truncated: at y 45 in a 540 px view that is 2.25, so index 2, B.
        // A y below the view gives 27 or more and is skipped by the range check.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }
            return true;
        }
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.OnTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextView != null) {
                mTextView.setText(LETTERS[index]);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
        // Returning true for every event keeps the gesture coming to this view, so move and up
        // events arrive after the down.
        return true;
    }
}
