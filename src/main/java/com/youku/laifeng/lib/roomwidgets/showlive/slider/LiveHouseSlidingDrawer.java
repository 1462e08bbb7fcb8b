/*
 * A swipe container for the room. The constructor adds two full-size pictures for the previous and
 * next rooms, hidden; init stores the content view and raises the pictures above it.
 * onInterceptTouchEvent picks a direction once the finger passes the touch slop along one axis.
 * onTouchEvent moves the content live for vertical drags and, on release, either completes a room
 * change or clears or restores the screen. Vertical swipes need mTbEnabled, which starts false and
 * is cleared again by every room change. The clear-screen state is the static
 * ViewerLiveConstants.clearScreenFlag, shared with other code.
 */
package com.youku.laifeng.lib.roomwidgets.showlive.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.constant.ViewerLiveConstants;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;

import de.greenrobot.event.EventBus;

/**
 * Holds the room's video and content and swipes the content: up or down past a quarter of the height shows the next
 * or previous room's picture and tells the listener, which changes the room; right clears the
 * screen and left brings it back. A change of room turns vertical swiping off until the room
 * turns it on again.
 */
public class LiveHouseSlidingDrawer extends FrameLayout {

    public interface StatusListener {
        void onPrevViewShow(Bitmap bitmap);

        void onNextViewShow(Bitmap bitmap);
    }

    /**
     * Distance in pixels a finger must move before a gesture counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Slides in from above on a downward drag; mNextView slides in from below on an upward drag.
     */
    private final ImageView mPrevView;
    private final ImageView mNextView;
    /**
     * The last loaded pictures, handed to the listener on a room change; null until a load
     * completes.
     */
    private Bitmap mPrevBitmap;
    private Bitmap mNextBitmap;
    /**
     * Set by init; while null, moveTo moves only the two pictures.
     */
    private View mContent;
    private StatusListener mStatusListener;
    /**
     * Starts false, so no vertical swipe happens until setTbEnabled(true).
     */
    private boolean mTbEnabled;
    private boolean mLrEnabled = true;
    /**
     * Where the finger went down; every dx and dy is measured from here.
     */
    private float mDownX;
    private float mDownY;
    /** 0 while undecided, 1 vertical, 2 horizontal. */
    private int mDragging;

    public LiveHouseSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPrevView = new ImageView(context);
        mNextView = new ImageView(context);
        mPrevView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mNextView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPrevView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mNextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPrevView.setVisibility(INVISIBLE);
        mNextView.setVisibility(INVISIBLE);
    }

    /**
     * The view that moves with the finger; what lies under it (the video) stays. A tap that is no
     * swipe goes on to the views under it.
     */
    public void init(View content) {
        mContent = content;
        // Raising prev and then next puts both above the content, so a sliding picture is drawn
        // over it.
        mPrevView.bringToFront();
        mNextView.bringToFront();
    }

    public void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * finishVertical sets this back to false, so the room must turn it on again after each change.
     */
    public void setTbEnabled(boolean enabled) {
        mTbEnabled = enabled;
    }

    public boolean isTbEnabled() {
        return mTbEnabled;
    }

    public void setLrEnabled(boolean enabled) {
        mLrEnabled = enabled;
    }

    public void updatePrevImageView(String url) {
        load(url, true);
    }

    public void updateNextImageView(String url) {
        load(url, false);
    }

    /**
     * A later load for the same side replaces both the stored bitmap and the picture; a null
     * result is stored as null.
     */
    private void load(String url, final boolean prev) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (prev) {
                    mPrevBitmap = loadedImage;
                    mPrevView.setImageBitmap(loadedImage);
                } else {
                    mNextBitmap = loadedImage;
                    mNextView.setImageBitmap(loadedImage);
                }
            }
        });
    }

    /**
     * Puts the content back in place after a change of room.
     */
    public void dismiss() {
        // moveTo(0) returns the content to 0 and parks prev at -height and next at +height, ready
        // for the next swipe.
        moveTo(0);
        mPrevView.setVisibility(INVISIBLE);
        mNextView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts undecided.
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Vertical needs |dy| past the slop and larger than |dx|. With a slop of 16: dx 5,
                // dy 20 is vertical; dx 20, dy 20 is neither and stays undecided.
                if (mTbEnabled && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    mDragging = 1;
                } else if (mLrEnabled && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = 2;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the children, which get ACTION_CANCEL. Until then,
        // taps reach them.
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing under the finger took the touch: follow it for a swipe.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down, the framework sends later events here without
                // intercepting, so the direction is decided here with the same test.
                if (mDragging == 0) {
                    // Once mDragging is set it is not recomputed, so a gesture keeps its first
                    // direction.
                    onInterceptTouchEvent(ev);
                }
                if (mDragging == 1) {
                    // Only vertical drags move live; a horizontal swipe acts on release.
                    moveTo(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging == 1) {
                    finishVertical(dy);
                } else if (mDragging == 2) {
                    // dx > 0 is a swipe to the right, which clears the screen; a swipe to the left
                    // restores it.
                    clearScreen(dx > 0);
                }
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back without changing rooms.
                moveTo(0);
                mDragging = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * With height 1600 and dy 300, the content sits at +300 and prev at -1300, showing its bottom
     * 300 px, while next at 1900 stays hidden.
     */
    private void moveTo(float dy) {
        int height = getHeight();
        if (mContent != null) {
            mContent.setTranslationY(dy);
        }
        mPrevView.setVisibility(dy > 0 ? VISIBLE : INVISIBLE);
        mNextView.setVisibility(dy < 0 ? VISIBLE : INVISIBLE);
        mPrevView.setTranslationY(dy - height);
        mNextView.setTranslationY(dy + height);
    }

    private void finishVertical(float dy) {
        // The threshold is a quarter of the height: at 1600 it is 400, so dy 350 snaps back and dy
        // -500 changes room. Without a listener, every drag snaps back.
        if (Math.abs(dy) < getHeight() / 4f || mStatusListener == null) {
            moveTo(0);
            return;
        }
        // Blocks another vertical swipe while the room changes.
        mTbEnabled = false;
        if (mContent != null) {
            // The content returns to 0 while the picture covers the whole screen; the picture
            // stays until dismiss.
            mContent.setTranslationY(0);
        }
        if (dy > 0) {
            mPrevView.setTranslationY(0);
            // The bitmap is null if the previous room's picture has not loaded yet.
            mStatusListener.onPrevViewShow(mPrevBitmap);
        } else {
            mNextView.setTranslationY(0);
            mStatusListener.onNextViewShow(mNextBitmap);
        }
    }

    private void clearScreen(boolean clear) {
        // Repeating the current state posts nothing. With the flag false, a right swipe sets it
        // true and posts ClearScreenEvent(0); a second right swipe does nothing.
        if (clear == ViewerLiveConstants.clearScreenFlag) {
            return;
        }
        ViewerLiveConstants.clearScreenFlag = clear;
        EventBus.getDefault().post(clear ? new ViewerLiveEvents.ClearScreenEvent(0)
            : new ViewerLiveEvents.ResumeScreenEvent(0));
    }
}
