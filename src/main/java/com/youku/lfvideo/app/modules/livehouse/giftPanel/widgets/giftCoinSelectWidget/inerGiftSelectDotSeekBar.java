/*
 * Draws a horizontal seek bar whose ticks come from a list of words, paints one draggable thumb
 * over it, and reports the selected tick index and an angle to a listener. The bar and thumb
 * objects are built in onSizeChanged, so drawing and touch handling depend on a layout pass having
 * run first. A touch goes through down (press the thumb if hit), move (drag and report each new
 * tick) and up or cancel (snap to a tick, or jump to a tapped tick). mCurIndex holds the last
 * reported index, so a callback fires only when the index changes.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets.giftCoinSelectWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;

public class inerGiftSelectDotSeekBar extends View {

    private static final String TAG = "SelectDotSeekBar";

    private static final int DEFAULT_TICK_COUNT = 3;
    private static final int DEFAULT_BLANKPADDING_LEFT = Utils.DpToPx(30);
    private static final int DEFAULT_BLANKPADDING_RIGHT = Utils.DpToPx(30);

    /**
     * Stays 0 with the one-argument constructor or an invalid XML value, which makes onTouchEvent
     * ignore all touches until SetCount supplies words.
     */
    private int mTickCount;

    /**
     * Used as the thumb's starting x, as the offset for tapped positions and as the inset for drag
     * bounds.
     */
    private int mLeftBlankPadding = DEFAULT_BLANKPADDING_LEFT;
    private int mRightBlankPadding = DEFAULT_BLANKPADDING_RIGHT;
    private ArrayList<String> mWords;
    /**
     * Last tick index sent to the listener; move and tap handling compare against it so unchanged
     * positions raise no callback.
     */
    private int mCurIndex = 0;
    private inerGiftSelectBar mBar;

    private inerGiftThumb mThumb;

    private float mLastChangeX = 0;

    //---------------------------------------------------------------//

    // Listener
    private OnRangeBarChangeListener mListener;
    private int mThumbDrawableID = R.drawable.lf_select_dot_seekbar_thumb;
    private int mThumbShadowDrawableID = R.drawable.lf_select_dot_seekbar_thumb_shadow;
    private int mSeekBarBackgroundDrawableID = R.drawable.lf_select_dot_seekbar_background;

    public inerGiftSelectDotSeekBar(Context context) {
        super(context);
    }

    public inerGiftSelectDotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangeBarInit(context, attrs);
    }

    public inerGiftSelectDotSeekBar(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        rangeBarInit(context, attrs);
    }

    // Callback for any changes in index
    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(inerGiftSelectDotSeekBar rangeBar, int leftPinIndex,
                                   int degreesLeft);
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void SetOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = null;
        mListener = listener;
    }

    /**
     * The list is kept by reference, so release() later clears the caller's own list. If the bar
     * does not exist yet, the words are only used when createBar runs on the next size change.
     */
    public void SetCount(ArrayList<String> words) {
        mTickCount = words.size();
        mWords = words;
        if (mBar != null) {
            mBar.reCalcBar(words);
            // Resets to the first tick, then snaps and reports index 0 so the listener matches the
            // reset position.
            mThumb.setX(mLeftBlankPadding);
            releaseThumb(mThumb);
            mCurIndex = 0;
            mBar.setCurrentIndex(mCurIndex);
            CalIndexChangeListener(0);
        }
        invalidate();
    }

    private void release() {
        mListener = null;
        if (mWords != null) {
            mWords.clear();
            mWords = null;
        }
        if (mThumb != null)
            mThumb.destroy();
        if (mBar != null)
            mBar.destroy();
    }

    private void rangeBarInit(Context context, AttributeSet attrs) {

        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.inerGiftSelectDotSeekBar, 0, 0);

        try {
            final Integer tickCount = ta.getInteger(
                    R.styleable.inerGiftSelectDotSeekBar_tickCount, DEFAULT_TICK_COUNT);

            if (isValidTickCount(tickCount)) {
                mTickCount = tickCount;

            } else {
                MyLog.e(TAG,
                        "tickCount less than 2; invalid tickCount. XML input ignored.");
            }

            // getInt takes the XML value as a raw pixel count, while the defaults are converted
            // from 30dp.
            mLeftBlankPadding = ta.getInt(R.styleable.inerGiftSelectDotSeekBar_leftblankpadding, DEFAULT_BLANKPADDING_LEFT);
            mRightBlankPadding = ta.getInt(R.styleable.inerGiftSelectDotSeekBar_rightblankpadding, DEFAULT_BLANKPADDING_RIGHT);

        } finally {
            ta.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Draw the bar behind the thumb:
        mBar.draw(canvas);
        mThumb.draw(canvas);

    }

    /**
     * Returning true for down is what lets the move and up events for the same gesture reach this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Ignore touches while disabled or with fewer than two ticks
        if (!isEnabled() || mTickCount <= 1) {
            return false;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                onActionDown(x, y);
                return true;

            case MotionEvent.ACTION_MOVE:
                onActionMove(x, y);
                // Stops a scrolling parent from taking the gesture over while the thumb is
                // dragged; up and cancel lift this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture is handled like a release, so the thumb still snaps to a tick
            // and the index is reported.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                onActionUp(x, y);
                return true;

            default:
                return false; // use default return, ignore all other actions
        }

    }

    private void onActionDown(float x, float y) {

        if (!mThumb.isPressed() && mThumb.isInTargetZone(x, y)) {
            pressThumb(mThumb);
        }

    }

    private void onActionUp(float x, float y) {

        // Taps outside the bar or within 5dp of either end are ignored; a pressed thumb is always
        // released.
        if (!mThumb.isPressed() && (x < mBar.getLeftX() + Utils.DpToPx(5) || x > (mBar.getRightX() - Utils.DpToPx(5)))) {
            return;
        }

        if (mThumb.isPressed()) {
            releaseThumb(mThumb);
            CalIndexChangeListener(mCurIndex);
        } else {
            // A tap on the bar jumps the thumb to the nearest tick
            mThumb.setX(mLeftBlankPadding + x);

            float thumbX = 0;
            thumbX = mBar.getNearestTickCoordinate2(mThumb);

            mThumb.setX(thumbX);
            mThumb.release();
            invalidate();

            int newIndex = mBar.getNearestTickIndex(mThumb);
            if (newIndex != mCurIndex) {
                mCurIndex = newIndex;
                CalIndexChangeListener(mCurIndex);
                if (mBar != null)
                    mBar.setCurrentIndex(mCurIndex);
            }
        }
    }

    private void onActionMove(float x, float y) {

        // When the thumb is not pressed its x is unchanged, so the index check below normally
        // finds no change.
        if (mThumb.isPressed()) {
            moveThumb(mThumb, x);
        }
        int newIndex = mBar.getNearestTickIndex(mThumb);
        if (newIndex != mCurIndex) {
            mCurIndex = newIndex;
            CalIndexChangeListener(mCurIndex);
            if (mBar != null)
                mBar.setCurrentIndex(mCurIndex);
        }
        mLastChangeX = x;
    }

    private void pressThumb(inerGiftThumb thumb) {

        thumb.press();
        invalidate();

    }

    private void releaseThumb(inerGiftThumb thumb) {

        float thumbX = 0;
        // Snaps to the nearest tick's coordinate so a released thumb never rests between ticks.
        thumbX = mBar.getNearestTickCoordinate(thumb);

        thumb.setX(thumbX);
        thumb.release();

        invalidate();

    }

    private void moveThumb(inerGiftThumb thumb, float x) {

        /* Boundary Conditions */
        if (x < (mBar.getLeftX() + mLeftBlankPadding) || x > (mBar.getRightX() - mLeftBlankPadding)) {
            return;
        }

        thumb.setX(x);
        invalidate();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // createBar runs before createThumbs, so on the first size change getMarginLeft sees no
        // thumb and gives a margin of 0. Each rebuild also reports index 0.
        createBar();
        createThumbs();
    }

    private void createBar() {

        mBar = null;
        mBar = new inerGiftSelectBar(getContext(), getMarginLeft(), getYPos(),
                getBarLength(), mLeftBlankPadding, mTickCount, mSeekBarBackgroundDrawableID,
                mThumbShadowDrawableID, mWords);

        CalIndexChangeListener(0);

        invalidate();
    }

    private void createThumbs() {

        final Context ctx = getContext();
        final float YPos = getYPos();

        mThumb = null;
        mThumb = new inerGiftThumb(ctx, YPos, mThumbDrawableID);

        float marginLeft = getMarginLeft();
        float barLength = getBarLength();

        mThumb.setX(mLeftBlankPadding);

        invalidate();
    }

    /* Utility Methods */

    private boolean isValidTickCount(int tickCount) {
        return (tickCount > 1);
    }

    private float getYPos() {

        int halfHeightScreen = (int) (mThumb != null ? mThumb.getHalfHeight()
                : 0);
        return getHeight() - Utils.DpToPx(45);
    }

    private float getMarginLeft() {

        return mThumb != null ? mThumb.getHalfWidth() : 0;
    }

    private float getBarLength() {

        // Full width minus the thumb's half width at each end; this is the whole width while no
        // thumb exists.
        return (float) getWidth() - 2 * getMarginLeft();
    }

    /**
     * Gives the angle in degrees between the vertical and a line from a reference point to (x, y),
     * truncated to an int. The reference point is at half the width and at half of (height minus
     * 70dp). Positions within 25dp of centre give 0, and the result is positive for points left of
     * centre. At density 1, with width 400, height 200 and x 100, y 155: dx=100, dy=|65-155|=90,
     * atan(1.11) is about 48.0, which gives 48.
     */
    private int calDgree(float x, float y) {
        int width = getWidth();
        double dx = width / 2 - x;

        if (Math.abs(dx) < Utils.DpToPx(25)) {
            dx = 0.0;
        }

        double dy = Math.abs((getHeight() - Utils.DpToPx(70)) / 2 - y);
        int dgree = (int) ((Math.atan(dx / dy) * 180) / Math.PI);
        return dgree;
    }

    /**
     * Sends the tick's x and the bar's y to calDgree, so the angle depends only on the tick index
     * and the view size, not on where the finger is.
     */
    private void CalIndexChangeListener(int index) {
        if (mListener != null)
            mListener.onIndexChangeListener(this, index,
                    calDgree(mBar.getXbyIndex(index), mBar.getY()));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the listener and words before the superclass detach so no callback fires from a
        // detached view.
        release();
        super.onDetachedFromWindow();
    }
}
