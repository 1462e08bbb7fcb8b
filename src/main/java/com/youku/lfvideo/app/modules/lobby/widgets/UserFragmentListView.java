/*
 * Turns a ListView into a pull-to-stretch header. When a finger drag pulls the list down past its
 * top, the in-list header (and an optional mirrored fragment header) grows by half the drag
 * distance, up to a maximum. Pushing back shrinks it toward its resting height. The overridden
 * overScrollBy forwards each step to an inner handler that resizes both headers and reports the
 * extra height to an OnPullScrollListener. onTouchEvent hands each event to a second handler; on
 * finger lift it animates the header back and decides whether a refresh is requested.
 * setListViewHeaderView and setViewsBounds must run before any touch, because both handlers read
 * the header view and the height limits those methods set.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 自定义下拉刷新的我的页面_ListView1
 */
public class UserFragmentListView extends ListView implements AbsListView.OnScrollListener {
    /* 最大头部高度 */
    private int mHeaderViewMaxHeight = -1;
    /* 头部高度 */
    private int mHeaderViewHeight = -1;
    /* 默认头部高度 */
    private int mDefaultHeaderViewHeight = 0;
    /**
     * Optional second header outside the list. Every resize path keeps its height equal to the
     * list header's height, and each path checks it for null first.
     */
    private View mFragmentHeaderView;
    /**
     * The header row inside the list that gets stretched. The handlers use it without null checks,
     * so it has to be set before any touch or overscroll event reaches the list.
     */
    private View mListViewHeaderView;

    /**
     * Set by callers through setIsLoadingData. While it is true, a release past the threshold
     * still resets the header but does not call onPullScroll.
     */
    private boolean isLoadingData = false;

    /**
     * Resizes the headers for touch-driven overscroll. It returns true only for a shrinking step,
     * so that the list does not also scroll. Growing steps fall through and return false, which
     * lets the default overscroll run as well.
     */
    private OnOverScrollByListener scrollByListener = new OnOverScrollByListener() {
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Acts only while the header is not taller than the maximum and the delta comes from a
            // drag rather than a fling. While mHeaderViewMaxHeight is still -1, this test never
            // passes.
            if (mListViewHeaderView.getHeight() <= mHeaderViewMaxHeight && isTouchEvent) {
                // Negative deltaY is a downward pull. The header grows by half the drag, giving
                // resistance: height 300 with deltaY -40 becomes 300 - (-20) = 320.
                if (deltaY < 0) {
                    /* 改变ListViewHeaderView的高度 */
                    if (mListViewHeaderView.getHeight() - (deltaY / 2) >= mHeaderViewHeight) {
                        int newHeight = 0;
                        // Caps growth at the maximum. With a maximum of 600 and a height of 590,
                        // deltaY -40 would give 610, so 600 is used instead.
                        if (mListViewHeaderView.getHeight() - (deltaY / 2) < mHeaderViewMaxHeight) {
                            newHeight = mListViewHeaderView.getHeight() - (deltaY / 2);
                        } else {
                            newHeight = mHeaderViewMaxHeight;
                        }
                        mListViewHeaderView.getLayoutParams().height = newHeight;
                        mListViewHeaderView.requestLayout();
                        if (null != mFragmentHeaderView) {
                            // LayoutParams 可能为null
                            if (mFragmentHeaderView.getLayoutParams() != null)
                                mFragmentHeaderView.getLayoutParams().height = newHeight;
                            mFragmentHeaderView.requestLayout();
                        }
                        // Reports only the height beyond mDefaultHeaderViewHeight. A height of 320
                        // with a default of 300 reports 20.
                        if (mOnPullScrollListener != null) {
                            mOnPullScrollListener.onPullScrolling(newHeight - mDefaultHeaderViewHeight);
                        }
                    }
                } else {
                    // Positive deltaY pushes back up while the header is stretched. It shrinks by
                    // the full delta, with no halving, and never goes below mHeaderViewHeight: 400
                    // with deltaY 30 gives 370, and 310 with deltaY 30 stops at 300.
                    if (mListViewHeaderView.getHeight() > mHeaderViewHeight) {
                        int newHeight =
                                mListViewHeaderView.getHeight() - deltaY > mHeaderViewHeight ? mListViewHeaderView
                                        .getHeight() - deltaY : mHeaderViewHeight;
                        mListViewHeaderView.getLayoutParams().height = newHeight;
                        mListViewHeaderView.requestLayout();
                        if (null != mFragmentHeaderView) {
                            mFragmentHeaderView.getLayoutParams().height = newHeight;
                            mFragmentHeaderView.requestLayout();
                        }
                        if (mOnPullScrollListener != null) {
                            mOnPullScrollListener.onPullScrolling(newHeight - mDefaultHeaderViewHeight);
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    };

    private OnTouchEventListener touchListener = new OnTouchEventListener() {
        @Override
        public void onTouchEvent(MotionEvent ev) {
            // On finger lift, the reset starts whenever the header is at least its resting height.
            // A release at exactly the resting height still runs a 300 ms animation that covers no
            // distance.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (mHeaderViewHeight - 1) < mListViewHeaderView.getHeight()) {
                // A refresh is wanted only if the header is more than 200 px above its resting
                // height. With a rest height of 300, a height of 520 gives true and 480 gives
                // false.
                boolean needRefresh = ((mHeaderViewHeight + 200) < mListViewHeaderView.getHeight()) ? true : false;
                ResetAnimation animation = new ResetAnimation(mListViewHeaderView, mHeaderViewHeight);
                animation.setDuration(300);
                mListViewHeaderView.startAnimation(animation);

                final boolean finalNeedRefresh = needRefresh;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    // onPullScrollEnd fires each time the reset finishes. onPullScroll also fires
                    // only when the threshold was passed and no load is marked as running.
                    public void onAnimationEnd(Animation animation) {
                        if (null != mOnPullScrollListener) {
                            mOnPullScrollListener.onPullScrollEnd();
                        }
                        if (null != mOnPullScrollListener && !isLoadingData && finalNeedRefresh) {
                            mOnPullScrollListener.onPullScroll();
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        }
    };

    public UserFragmentListView(Context context) {
        super(context);
        init(context);
    }

    public UserFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private OnPullScrollListener mOnPullScrollListener;

    public void setOnPullScrollListener(OnPullScrollListener listener) {
        this.mOnPullScrollListener = listener;
    }

    public void setIsLoadingData(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    public void init(Context context) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // If the header handler consumed the step, the list's own overscroll is skipped; otherwise
        // ListView's default handling runs.
        boolean isCollapseAnimation =
                scrollByListener.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent);
        return isCollapseAnimation ? true : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != mFragmentHeaderView) {
            // The fragment header's parent is the row whose top is compared with the list's top
            // padding.
            View firstView = (View) mFragmentHeaderView.getParent();
            // Once that row scrolls above the padding, the fragment header shrinks by the overlap,
            // but not below mHeaderViewHeight, and the row is laid out again at top 0. For
            // example, a header of 500 with padding 0 and a row top of -40 becomes 460.
            if (firstView.getTop() < getPaddingTop() && mFragmentHeaderView.getHeight() > mHeaderViewHeight) {
                mFragmentHeaderView.getLayoutParams().height =
                        Math.max(mFragmentHeaderView.getHeight() - (getPaddingTop() - firstView.getTop()), mHeaderViewHeight);
                firstView.layout(firstView.getLeft(), 0, firstView.getRight(), firstView.getHeight());
                mFragmentHeaderView.requestLayout();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The reset handler only observes the event. ListView's normal touch handling always runs
        // afterwards, so scrolling is unaffected.
        touchListener.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 设置Fragment的HeaderView
     */
    public void setFragmentHeaderView(View view) {
        if (null != view) {
            mFragmentHeaderView = view;
            // The resting height comes from the declared layout height, not the measured one. A
            // null argument is ignored and keeps the earlier values.
            mHeaderViewHeight = mFragmentHeaderView.getLayoutParams().height;
        }
    }

    /**
     * 设置HeaderView默认高度
     */
    public void setHeaderDefaultHeight(int height) {
        this.mDefaultHeaderViewHeight = height;
    }

    /**
     * 设置ListView的HeaderView
     */
    public void setListViewHeaderView(View view) {
        mListViewHeaderView = view;
        // Overwrites any resting height taken from the fragment header. A later setViewsBounds
        // replaces it with the measured height.
        mHeaderViewHeight = mListViewHeaderView.getLayoutParams().height;
    }

    /**
     * 设置边界
     */
    public void setViewsBounds() {
        // Reads the measured height, so this is meant to run after layout. An unmeasured header
        // (height 0) falls back to mDefaultHeaderViewHeight.
        mHeaderViewHeight = mListViewHeaderView.getHeight();
        if (mHeaderViewHeight <= 0) {
            mHeaderViewHeight = mDefaultHeaderViewHeight;
        }
        // The maximum is twice the measured height, for example 300 gives 600. Because it reads
        // getHeight() directly, an unmeasured header gives a maximum of 0.
        mHeaderViewMaxHeight = (mListViewHeaderView.getHeight()) * 2;
    }

    private interface OnOverScrollByListener {
        boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                             int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    private interface OnTouchEventListener {
        void onTouchEvent(MotionEvent ev);
    }

    public interface OnPullScrollListener {
        void onPullScrolling(int pullDistance);

        void onPullScroll();

        void onPullScrollEnd();
    }

    /**
     * Animates a view's layout height linearly in interpolated time, from its current height to
     * targetHeight. Each frame is copied onto the outer list's fragment header.
     */
    public class ResetAnimation extends Animation {
        int targetHeight;
        int originalHeight;
        int extraHeight;
        View mView;

        protected ResetAnimation(View view, int targetHeight) {
            this.mView = view;
            this.targetHeight = targetHeight;
            originalHeight = view.getHeight();
            extraHeight = this.targetHeight - originalHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolated time 0 gives originalHeight and time 1 gives targetHeight. Going from
            // 500 to 300, extraHeight is -200, so half time gives 300 + 100 = 400.
            int newHeight = (int) (targetHeight - extraHeight * (1 - interpolatedTime));
            mView.getLayoutParams().height = newHeight;
            mView.requestLayout();
            if (null != mFragmentHeaderView) {
                mFragmentHeaderView.getLayoutParams().height = newHeight;
                mFragmentHeaderView.requestLayout();
            }
        }
    }

}
