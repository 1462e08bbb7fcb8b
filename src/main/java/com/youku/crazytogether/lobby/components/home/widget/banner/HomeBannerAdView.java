/*
 * Shows one full-size image per ad in a ViewFlipper, loaded through the Universal Image Loader,
 * and flips automatically only when there are two or more ads. Touches go through a gesture
 * detector. A tap runs the click of the ad whose image is showing, and a mostly horizontal fling
 * moves to the next or previous image. A mostly horizontal drag asks the enclosing vertical list's
 * parent not to take the touch. setAdList replaces the ad list and the images together, which
 * keeps them index-aligned so that taps reach the right ad.
 */
package com.youku.crazytogether.lobby.components.home.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the live list: one image per ad, flipping every few seconds and by a horizontal swipe;
 * a tap runs the ad's click. Its height follows the first ad's aspect ratio.
 */
public class HomeBannerAdView extends ViewFlipper {

    /**
     * Milliseconds between automatic flips, so 4 seconds.
     */
    private static final int FLIP_INTERVAL = 4000;

    /**
     * Kept in the same order as the child images, so the displayed child index is also the ad
     * index.
     */
    private final List<AdEntity> mAdList = new ArrayList<AdEntity>();
    private View mVerticalInterferenceView;
    private final GestureDetector mGestureDetector;

    public HomeBannerAdView(Context context) {
        this(context, null);
    }

    public HomeBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down claims the gesture; otherwise the detector would get no
                // later events for the tap, scroll or fling.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = getDisplayedChild();
                // The bounds check skips the click when there are no ads.
                if (index >= 0 && index < mAdList.size()) {
                    mAdList.get(index).responseClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A horizontal drag belongs to the banner, not to the list around it.
                if (mVerticalInterferenceView != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                    // The flag is set on the list's parent and, through it, on its ancestors.
                    // Returning false leaves the scroll unconsumed.
                    mVerticalInterferenceView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling needs at least two images and a horizontal speed at least as large as
                // the vertical one; otherwise it is left unhandled.
                if (getChildCount() < 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A negative x velocity is a swipe to the left, which shows the next image.
                if (velocityX < 0) {
                    showNext();
                } else {
                    showPrevious();
                }
                return true;
            }
        });
    }

    public void setAdList(List<AdEntity> ads) {
        // The ads are copied into the banner's own list, so later changes to the caller's list do
        // not reach it. Every call rebuilds all the image views.
        mAdList.clear();
        mAdList.addAll(ads);
        removeAllViews();
        for (AdEntity ad : ads) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(ad.getUrl(), imageView);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With one ad or none the banner stays still, since a flip could show nothing new.
        if (ads.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
        // Asks for a new measure, because the banner's height depends on the first ad's size.
        requestLayout();
    }

    /**
     * The vertically scrolling list that holds this banner.
     */
    public void setVerticalInterferenceView(View view) {
        mVerticalInterferenceView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result comes first; ViewFlipper's own handling runs only for events the
        // detector does not consume.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero width would divide by zero, so in that case the parent's height spec is kept.
        if (!mAdList.isEmpty() && mAdList.get(0).getWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math: a 1080-pixel width with a 640x200 ad gives 1080*200/640 = 337 pixels.
            // That height is set as exact, whatever the parent offered.
            int height = width * mAdList.get(0).getHeigth() / mAdList.get(0).getWidth();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
