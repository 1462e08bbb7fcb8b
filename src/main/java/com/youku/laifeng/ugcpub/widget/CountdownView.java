/*
 * Shows a 3, 2, 1 countdown as text, playing a one-second zoom-and-fade animation for each number
 * and chaining the next one from the end listener. startCountDown resets the number and starts the
 * first animation. Each end either decrements and plays again or, after 1, reports completion
 * through the callback. stopCountdown clears the flag before cancelling, so the end listener that
 * follows a cancel neither chains another number nor reports completion, and the cancel listener
 * reports an interruption instead.
 */
package com.youku.laifeng.ugcpub.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CountdownView extends TextView {

    private static final String TAG = "CountdownView";

    private static final int MIN_NUMBER = 1;
    private static final int MAX_NUMBER = 3;

    /**
     * The number currently shown, counting down from MAX_NUMBER; once it reaches MIN_NUMBER it is
     * no longer decremented.
     */
    private int mCurrentNumber = MAX_NUMBER;

    /**
     * True while a countdown runs; it blocks a second startCountDown and tells the end listener
     * whether to chain the next number or report completion.
     */
    private volatile boolean isCountDown = false;

    private ObjectAnimator mScaleXAnimator;
    private ObjectAnimator mScaleYAnimator;
    private ObjectAnimator mAlphaAnimator;

    private OnCountdownOverCallback mCallback;

    private AnimatorSet mAnimatorSet = null;

    public CountdownView(@NonNull Context context) {
        this(context, null);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(android.R.color.white));
        setTextSize(20);
    }

    /**
     * Does nothing while a countdown is already running, so repeated calls cannot start
     * overlapping chains.
     */
    public void startCountDown() {
        if (!isCountDown) {
            mCurrentNumber = MAX_NUMBER;
            isCountDown = true;
            scale(this);
        }
    }

    /**
     * Acts only while the current set is running, so calling it after the countdown has ended has
     * no effect. The finally block drops the animators even if cancel throws.
     */
    public void stopCountdown() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {

            try {
                isCountDown = false;
                setText("");
                mAnimatorSet.cancel();
            } finally {
                mAnimatorSet = null;
                mAlphaAnimator = null;
                mScaleXAnimator = null;
                mScaleYAnimator = null;
            }

        }
    }

    private void scale(final View view) {
        Log.i(TAG, "scale()>>>time = " + System.currentTimeMillis());
        ((TextView)view).setText(String.valueOf(mCurrentNumber));
        // Both scales go 1 to 8 and back while alpha goes 0 to 1 to 0, so the digit grows in,
        // peaks fully opaque at the midpoint and fades out by the end of the second.
        mScaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 8.0f, 1f);
        mScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 8.0f, 1f);

        mAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 0f);

        mAnimatorSet = new AnimatorSet();

        mAnimatorSet.play(mScaleXAnimator)
                .with(mScaleYAnimator)
                .with(mAlphaAnimator);
        mAnimatorSet.setDuration(1000);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                Log.i(TAG, "scale()>>>onAnimationStart[]>>>time = " + System.currentTimeMillis());
                Log.i(TAG, "scale()>>>onAnimationStart[]>>>mCurrentNumber = " + mCurrentNumber);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.i(TAG, "scale()>>>onAnimationEnd[]>>>time = " + System.currentTimeMillis());
                Log.i(TAG, "scale()>>>onAnimationEnd[]>>>mCurrentNumber = " + mCurrentNumber);
                // Example: started at 3, the ends see 3, then 2, then 1. The first two decrement
                // and replay, and the third reports onCountdownOver about three seconds after the
                // start.
                if (mCurrentNumber <= MIN_NUMBER) {
                    boolean finished = isCountDown;
                    isCountDown = false;
                    if (finished && mCallback != null) {
                        mCallback.onCountdownOver();
                    }
                } else {
                    mCurrentNumber--;
                    if (isCountDown) {
                        scale(view);
                    }
                }
                Log.i(TAG, "scale()>>>onAnimationEnd[]>>>isCountDown = " + isCountDown);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.i(TAG, "scale()>>>onAnimationCancel[]>>>time = " + System.currentTimeMillis());
                if (mCallback != null) {
                    mCallback.onCountdownInterrupt();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimatorSet.start();
    }

    /**
     * 设置倒计时的回调，倒计时全部结束，或者倒计时过程中被打断都会触发这个回调
     * @param callback 倒计时回调
     */
    public void setCountdownOverCallback(OnCountdownOverCallback callback) {
        mCallback = callback;
    }

    public interface OnCountdownOverCallback {
        void onCountdownOver();

        void onCountdownInterrupt();
    }
}
