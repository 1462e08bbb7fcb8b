/*
 * Moves a content view and two full-size cover images together by translationY. A vertical drag,
 * started in onInterceptTouchEvent or onTouchEvent once it passes the touch slop, shifts all three
 * by the drag distance through layoutCovers; release picks a flip or a spring back and animateTo
 * runs it. mAnimating blocks every touch while an animation runs, and after a flip it stays set
 * until dismiss() clears it. Until init is called, no touch is taken over and layoutCovers does
 * nothing.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.module.ugc.SVRoom.event.SVRoomEvents;

import de.greenrobot.event.EventBus;

/**
 * Holds the room's content and flips to the previous or next video: dragging the content down
 * pulls in the previous video's cover from above, dragging it up the next one's from below. A
 * drag over a quarter of the height shows that cover whole and tells the listener, which changes
 * the room and calls dismiss(); a shorter one springs back. A tap that no child takes is posted as
 * an SVClickEvent.
 */
public class SVRoomSlidingDrawer extends FrameLayout {

    public interface StatusListener {
        void onPrevViewShow(Bitmap bitmap);

        void onNextViewShow(Bitmap bitmap);
    }

    /**
     * Length in milliseconds of each flip or spring-back animation.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * Smallest move, in pixels, that the platform counts as a drag; a gesture below it on both
     * axes counts as a tap.
     */
    private final int mTouchSlop;
    private View mContent;
    private ImageView mPrevImageView;
    private ImageView mNextImageView;
    private StatusListener mStatusListener;
    /**
     * Gates vertical dragging; when false no drag starts, though taps are still posted.
     */
    private boolean mTbEnabled;
    private boolean mLrEnabled;
    /**
     * Set once a vertical drag has started in this gesture; reset at each down and at up or
     * cancel.
     */
    private boolean mDragging;
    /**
     * True from animateTo until a spring back ends, or until dismiss() after a flip.
     */
    private boolean mAnimating;
    private float mDownX;
    private float mDownY;

    public SVRoomSlidingDrawer(Context context) {
        this(context, null);
    }

    public SVRoomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Takes content as the view that moves, and puts the two covers beside it. */
    public void init(View content) {
        mContent = content;
        // Covers are added after the content, so they draw above it; at offset 0 both are
        // INVISIBLE.
        mPrevImageView = addCover();
        mNextImageView = addCover();
        layoutCovers(0);
    }

    private ImageView addCover() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public void setStatusListener(StatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void setTbEnabled(boolean enabled) {
        mTbEnabled = enabled;
    }

    public void setLrEnabled(boolean enabled) {
        mLrEnabled = enabled;
    }

    public void updatePrevImageView(String url) {
        ImageLoader.getInstance().displayImage(url, mPrevImageView);
    }

    public void updateNextImageView(String url) {
        ImageLoader.getInstance().displayImage(url, mNextImageView);
    }

    /** Puts the content back in place, the covers out of sight. */
    public void dismiss() {
        mAnimating = false;
        mDragging = false;
        layoutCovers(0);
    }

    private void layoutCovers(float offset) {
        if (mContent == null) {
            return;
        }
        // Worked example: height 1600 and offset 300 put the content at 300, the previous cover at
        // -1300 and visible with its lower 300 px on screen, and the next cover at 1900 and
        // hidden.
        int height = getHeight();
        mContent.setTranslationY(offset);
        mPrevImageView.setTranslationY(offset - height);
        mNextImageView.setTranslationY(offset + height);
        mPrevImageView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        mNextImageView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mAnimating) {
            // While animating, every event is intercepted so children get none; without content,
            // none is.
            return mAnimating;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A drag needs a vertical distance beyond both the slop and the horizontal
                // distance: with slop 16, dy 30 and dx 10 starts one, while dy 30 and dx 40 does
                // not.
                if (mTbEnabled && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    mDragging = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets a cancel, and
        // sends it to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || mAnimating) {
            return true;
        }
        // Measured from the down point; on ACTION_DOWN itself it uses the old down point but is
        // not read.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Taking the down keeps the gesture here when no child took it, so a later move
                // can start a drag or an up can count as a tap.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mTbEnabled && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The content follows the finger exactly; dy above 0 shows the previous cover,
                    // below 0 the next.
                    layoutCovers(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    release(dy);
                } else if (Math.abs(dy) <= mTouchSlop && Math.abs(ev.getX() - mDownX) <= mTouchSlop) {
                    EventBus.getDefault().post(new SVRoomEvents.SVClickEvent((int) ev.getX(), (int) ev.getY()));
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag always springs back and never flips.
                    animateTo(dy, 0, null);
                }
                mDragging = false;
                return true;
        }
        return true;
    }

    private void release(float dy) {
        int height = getHeight();
        // Worked example with height 1600: dy 450 passes 400 and flips to the previous video, dy
        // -500 flips to the next, and dy 200 springs back to 0.
        if (dy > height / 4f) {
            animateTo(dy, height, new Runnable() {
                @Override
                public void run() {
                    if (mStatusListener != null) {
                        mStatusListener.onPrevViewShow(bitmapOf(mPrevImageView));
                    }
                }
            });
        } else if (dy < -height / 4f) {
            animateTo(dy, -height, new Runnable() {
                @Override
                public void run() {
                    if (mStatusListener != null) {
                        mStatusListener.onNextViewShow(bitmapOf(mNextImageView));
                    }
                }
            });
        } else {
            animateTo(dy, 0, null);
        }
    }

    private void animateTo(float from, float to, final Runnable end) {
        // Set before starting, so touches arriving during the animation are swallowed.
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat animates Float values, so the cast matches.
                layoutCovers((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a flip mAnimating is left true and the listener runs; touches stay blocked
                // until dismiss().
                if (end != null) {
                    end.run();
                } else {
                    mAnimating = false;
                }
            }
        });
        animator.start();
    }

    private static Bitmap bitmapOf(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // null when the cover holds no image, for example before it has loaded, or holds one not
        // drawn as a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
