/*
 * Vertical layout in which one drag first moves the header out of view and then leaves scrolling
 * to the pager's current page. onFinishInflate finds the three children, and onMeasure makes the
 * pager as tall as the space below the tab bar. onInterceptTouchEvent takes a gesture while the
 * header is still partly shown, or when a downward drag meets a page already at its top.
 * onTouchEvent then scrolls the layout by the finger's movement. Every scroll passes through
 * scrollTo, which keeps it within 0..maxScroll and reports the fraction and the stuck state to the
 * listener; subclasses can change the range and react to pulls and releases.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.youku.laifeng.ugc.R;

/**
 * A header (id_stickynavlayout_topview), a tab bar (id_stickynavlayout_indicator) and a pager
 * (id_stickynavlayout_viewpager) stacked vertically. Dragging up first scrolls the header away until
 * the tab bar sticks at the top, then the page scrolls; dragging down brings the header back once
 * the page is at its top.
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * Called on every scrollTo with whether the header is fully scrolled away and how far it has
     * gone, as a fraction from 0 to 1.
     */
    public interface onStickStateChangeListener {
        void isStick(boolean isStick);

        void scrollPercent(float percent);
    }

    private View mTop;
    private View mNav;
    private ViewPager mViewPager;
    /**
     * Distance a finger must move before a move counts as a drag, read once from the system
     * configuration.
     */
    private final int mTouchSlop;
    /**
     * Y of the last handled touch point, shared by interception and touch handling so that each
     * move scrolls by the change since the previous one.
     */
    private float mLastY;
    /**
     * Set once a move passes the slop and cleared on up or cancel.
     */
    private boolean mDragging;
    private onStickStateChangeListener mStickStateChangeListener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickStateChangeListener(onStickStateChangeListener listener) {
        mStickStateChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist among the children; onMeasure and the touch code use the views
        // without null checks.
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager fills the height below the stuck tab bar, so the header scrolls out above it.
        int pagerHeight = getMeasuredHeight() - mNav.getMeasuredHeight();
        // A second measure runs only when the height changed, so later passes measure once.
        // Example: layout 1000 px and tab bar 120 px give a pager of 880 px.
        if (mViewPager.getLayoutParams().height != pagerHeight) {
            mViewPager.getLayoutParams().height = pagerHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** How far the header scrolls away. */
    protected int maxScroll() {
        return mTop.getMeasuredHeight();
    }

    private boolean pageCanScrollUp() {
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            // The visible page is the child whose left edge equals the pager's horizontal scroll
            // offset; -1 asks whether that page can still scroll toward its top.
            if (page.getLeft() == mViewPager.getScrollX()) {
                return page.canScrollVertically(-1);
            }
        }
        // With no matching child, the page counts as being at its top, so a downward drag may be
        // taken.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = y;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = y - mLastY;
            // Takes over when the move passes the slop and either the header is not fully hidden
            // (any direction) or the finger moves down while the page cannot scroll further up.
            // Example: with scrollY 300 of max 300 and an upward drag, neither holds, so the page
            // keeps the gesture.
            if (Math.abs(dy) > mTouchSlop && (getScrollY() < maxScroll() || (dy > 0 && !pageCanScrollUp()))) {
                mDragging = true;
                // Resets the reference point, so the first scroll in onTouchEvent is measured from
                // here and not from the down point.
                mLastY = y;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Pulls are reported only while the header is fully shown; the scroll below is
                    // then clamped to 0 by scrollTo, so the layout stays put.
                    if (getScrollY() == 0 && dy > 0) {
                        onPullDown(dy);
                    }
                    // A downward finger move (positive dy) lowers scrollY and brings the header
                    // back; scrollBy goes through the overridden scrollTo, which clamps.
                    scrollBy(0, (int) -dy);
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onRelease();
                break;
        }
        return true;
    }

    /** A drag down while the header is fully shown. */
    protected void onPullDown(float dy) {
    }

    protected void onRelease() {
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = maxScroll();
        // Example with max 300: a request for -40 becomes 0, and one for 350 becomes 300.
        y = Math.max(0, Math.min(y, max));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        if (mStickStateChangeListener != null) {
            // The listener is told even when y did not change; a max of 0 reports a fraction of 0
            // and stuck as true.
            mStickStateChangeListener.scrollPercent(max == 0 ? 0 : y / (float) max);
            mStickStateChangeListener.isStick(y >= max);
        }
    }
}
