/*
 * A View for trimming a video: two draggable thumbs mark mSelectedMin..mSelectedMax inside the
 * fixed [mAbsoluteMin, mAbsoluteMax], kept mMinCutTime apart, drawn as white edges with the
 * outside darkened. Values are stored as long whatever T is. On a touch, down picks the nearer
 * thumb, move clamps and redraws (notifying only with notify-while-dragging set), and up or cancel
 * notify once as ACTION_UP. If a video path is set and its file is gone, any touch is refused and
 * reported as action 144.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * A bar with two thumbs that choose a range of [absoluteMin, absoluteMax] (ms of a video), at
 * least min_cut_time wide. Listeners hear the range with the touch action; action 144 tells that
 * the video file is gone.
 */
public class RangeSeekBar<T extends Number> extends View {
    /**
     * Sent as the action argument in place of a MotionEvent action when the video file no longer
     * exists.
     */
    public static final int ACTION_FILE_NOT_FOUND = 144;

    public enum Thumb {MIN, MAX}

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue, int action, boolean isMin,
                                         Thumb pressedThumb);
    }

    private final long mAbsoluteMin;
    private final long mAbsoluteMax;
    private long mSelectedMin;
    private long mSelectedMax;
    private long mMinCutTime;
    private boolean mNotifyWhileDragging;
    private String mVideoPath;
    private Thumb mPressedThumb;
    private OnRangeSeekBarChangeListener<T> mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbWidth;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        mAbsoluteMin = absoluteMin.longValue();
        mAbsoluteMax = absoluteMax.longValue();
        mSelectedMin = mAbsoluteMin;
        mSelectedMax = mAbsoluteMax;
        // 35 dp converted to pixels for this display, e.g. 105 px at density 3; valueToX keeps
        // this width free at each end of the view.
        mThumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedMinValue(T value) {
        mSelectedMin = value.longValue();
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        mSelectedMax = value.longValue();
        invalidate();
    }

    /**
     * Whatever T is, the object returned is a Long.
     */
    @SuppressWarnings("unchecked")
    public T getSelectedMinValue() {
        return (T) Long.valueOf(mSelectedMin);
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() {
        return (T) Long.valueOf(mSelectedMax);
    }

    public void setMin_cut_time(long minCutTime) {
        mMinCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        mNotifyWhileDragging = notify;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    /**
     * Maps a value to pixels as the thumb width plus its share of the span between the two
     * reserved ends: width 1000, thumb 100, range 0..10000, value 2500 gives 100 + 800 × 2500 /
     * 10000 = 300. The max(1, …) avoids a division by zero when min equals max.
     */
    private float valueToX(long value) {
        float span = getWidth() - 2 * mThumbWidth;
        return mThumbWidth + span * (value - mAbsoluteMin) / Math.max(1, mAbsoluteMax - mAbsoluteMin);
    }

    /**
     * The inverse of valueToX; the ratio is clamped to [0, 1], so touches beyond either end give
     * the absolute min or max. With the numbers above, x = 300 gives 200 / 800 = 0.25, i.e. 2500.
     * The span is at least 1 for a view narrower than two thumbs.
     */
    private long xToValue(float x) {
        float span = Math.max(1, getWidth() - 2 * mThumbWidth);
        float ratio = Math.max(0, Math.min(1, (x - mThumbWidth) / span));
        return mAbsoluteMin + (long) (ratio * (mAbsoluteMax - mAbsoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = valueToX(mSelectedMin);
        float right = valueToX(mSelectedMax);
        mPaint.setColor(0x99000000);
        // Darkens everything outside the selection with translucent black (alpha 0x99).
        canvas.drawRect(0, 0, left, getHeight(), mPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.WHITE);
        // White bars a quarter of a thumb wide sit just outside the selection on each side.
        canvas.drawRect(left - mThumbWidth / 4, 0, left, getHeight(), mPaint);
        canvas.drawRect(right, 0, right + mThumbWidth / 4, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Checked on every event before the action is handled, so a deleted file stops a drag
        // midway. Returning false on a down means the view gets no more events of that gesture.
        if (mVideoPath != null && !new File(mVideoPath).exists()) {
            notifyListener(ACTION_FILE_NOT_FOUND);
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // The thumb whose x is closer to the touch wins; a tie, as when both thumbs share
                // one x, goes to MIN.
                mPressedThumb = Math.abs(x - valueToX(mSelectedMin)) <= Math.abs(x - valueToX(mSelectedMax))
                        ? Thumb.MIN : Thumb.MAX;
                notifyListener(action);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != null) {
                    long value = xToValue(event.getX());
                    if (mPressedThumb == Thumb.MIN) {
                        // The gap is kept first, then the absolute bound: with max 8000 and a cut
                        // time of 3000, dragging min to 6000 gives min(6000, 5000) = 5000.
                        mSelectedMin = Math.min(value, mSelectedMax - mMinCutTime);
                        mSelectedMin = Math.max(mSelectedMin, mAbsoluteMin);
                    } else {
                        // Mirrors the MIN case: with min 2000 and a cut time of 3000, dragging max
                        // to 4000 gives max(4000, 5000) = 5000, then capped at the absolute max.
                        mSelectedMax = Math.max(value, mSelectedMin + mMinCutTime);
                        mSelectedMax = Math.min(mSelectedMax, mAbsoluteMax);
                    }
                    invalidate();
                    if (mNotifyWhileDragging) {
                        notifyListener(action);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != null) {
                    // Cancel is reported as ACTION_UP too, so listeners see a single end action.
                    // The pressed thumb is cleared only after notifying, so that callback still
                    // knows which thumb was dragged.
                    notifyListener(MotionEvent.ACTION_UP);
                    mPressedThumb = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void notifyListener(int action) {
        if (mListener != null) {
            // isMin is true only while MIN is pressed; for the file-not-found report outside a
            // drag, mPressedThumb is null, so isMin is false and the thumb null.
            mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    mPressedThumb == Thumb.MIN, mPressedThumb);
        }
    }
}
