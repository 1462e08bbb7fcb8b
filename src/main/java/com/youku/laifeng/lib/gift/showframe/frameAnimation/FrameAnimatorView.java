/*
 * Shows a list of image addresses one by one through the image loader, each for a set time, by
 * reposting one Runnable on the view itself. start resets the state and runs the first step at
 * once. After the last frame's time, the runnable stops the view and then calls the listener.
 * isRunning is true from start until stop, and BigGiftEffectController relies on this to play
 * effects one at a time.
 */
package com.youku.laifeng.lib.gift.showframe.frameAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Plays a big gift's effect: its frames, one after another, each for the given time, then hides
 * itself and tells the listener.
 */
public class FrameAnimatorView extends ImageView {

    public interface OnFrameAnimationListener {
        void onAnimationEnd();
    }

    private List<String> mFrames;
    private int mIndex;
    private long mFrameTime;
    private OnFrameAnimationListener mListener;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // A step still posted after stop does nothing.
            if (mFrames == null) {
                return;
            }
            if (mIndex >= mFrames.size()) {
                // The listener is read before stop nulls it, so the callback can start a new run
                // on this view.
                OnFrameAnimationListener listener = mListener;
                stop();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
            // Shows frame mIndex and advances; with one frame and 1500 ms, the view shows it at
            // once and ends 1500 ms later.
            ImageLoader.getInstance().displayImage(mFrames.get(mIndex++), FrameAnimatorView.this);
            postDelayed(this, mFrameTime);
        }
    };

    public FrameAnimatorView(Context context) {
        super(context);
    }

    public FrameAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(List<String> frames, long frameTime, OnFrameAnimationListener listener) {
        // Cancels any step of an earlier run so two chains never post at once; the old listener is
        // replaced without being called.
        removeCallbacks(mNextFrame);
        mFrames = frames;
        mIndex = 0;
        mFrameTime = frameTime;
        mListener = listener;
        setVisibility(View.VISIBLE);
        mNextFrame.run();
    }

    public boolean isRunning() {
        return mFrames != null;
    }

    public void stop() {
        // Clearing mFrames makes isRunning false and turns a step that is still posted into a
        // no-op.
        removeCallbacks(mNextFrame);
        mFrames = null;
        mListener = null;
        setImageDrawable(null);
        setVisibility(View.GONE);
    }
}
