/*
 * Shows a list of items as ViewPager pages built by a holder creator, with one indicator dot per
 * item drawn from two image ids. When looping, the pager starts in the middle of its pages and
 * every position is reduced modulo the item count before it reaches the dots, the holders or the
 * listener. Call setPages to load data; setPageIndicator may come before or after it, since the
 * ids are remembered and the dots rebuilt for new data.
 */
package com.youku.lfvideo.app.widgets.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.youku.lfvideo.app.widgets.convenientbanner.holder.CBViewHolderCreator;
import com.youku.lfvideo.app.widgets.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages made by Holders, one per data item, with a row of indicator dots. When it loops,
 * the pager holds many copies of the items so it can be turned on in both directions; listeners
 * always get the item's own position. startTurning turns to the next page at a fixed interval.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Copies of the items that a looping pager holds. */
    private static final int LOOP_COPIES = 300;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    /**
     * One dot per item, rebuilt by setPageIndicator; updateIndicator indexes it by real position.
     */
    private final ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
    private final BannerAdapter mAdapter = new BannerAdapter();
    private List<T> mDatas = new ArrayList<T>();
    private CBViewHolderCreator mHolderCreator;
    private int[] mIndicatorIds;
    private boolean mCanLoop = true;
    private boolean mTurning;
    private long mTurningTime;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Each run moves one page ahead and posts itself again, so turning continues until stopTurning
     * clears the flag and removes the pending run. With one item or none it stops without
     * reposting.
     */
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mAdapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // After the last page it goes back to page 0; with 4 items and looping that is
                // after page 1199.
                mViewPager.setCurrentItem(next < mAdapter.getCount() ? next : 0);
                postDelayed(this, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicatorLayout.setPadding(padding, padding, padding, padding);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        addView(mIndicatorLayout, indicatorParams);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The size check avoids a division by zero when no data has been set.
                if (mOnPageChangeListener != null && !mDatas.isEmpty()) {
                    mOnPageChangeListener.onPageScrolled(position % mDatas.size(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mDatas.isEmpty()) {
                    return;
                }
                // Pager page 752 with 5 items is item 2.
                int real = position % mDatas.size();
                updateIndicator(real);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        // A null list becomes empty, so there are no pages and no dots.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        // Dots follow the item count, so they are rebuilt here when indicator ids were already
        // given.
        if (mIndicatorIds != null) {
            setPageIndicator(mIndicatorIds);
        }
        refresh(0);
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        mIndicatorIds = pageIndicatorIds;
        mIndicatorLayout.removeAllViews();
        mPointViews.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(5, 0, 5, 0);
            mPointViews.add(pointView);
            mIndicatorLayout.addView(pointView);
        }
        // The current page's real position marks the selected dot; with no items there are no dots
        // to mark.
        updateIndicator(mDatas.isEmpty() ? 0 : mViewPager.getCurrentItem() % mDatas.size());
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicatorLayout.getLayoutParams();
        // addRule with 0 removes a rule, so each call keeps one of the three horizontal alignments
        // and leaves the bottom rule in place.
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        mIndicatorLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        mIndicatorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        if (mCanLoop != canLoop) {
            mCanLoop = canLoop;
            // The page count changes with looping, so the pager is reset to keep the same real
            // item.
            refresh(mDatas.isEmpty() ? 0 : mViewPager.getCurrentItem() % mDatas.size());
        }
    }

    public boolean isTurning() {
        return mTurning;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Stopping first means a second call replaces the old interval instead of starting a
        // second chain of runs.
        stopTurning();
        mTurning = true;
        mTurningTime = autoTurningTime;
        postDelayed(mTurnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    /** Rebuilds the pages and shows the item at realPosition, from the middle when looping. */
    private void refresh(int realPosition) {
        // getItemPosition returns POSITION_NONE, so this makes the pager drop and rebuild every
        // page.
        mAdapter.notifyDataSetChanged();
        int start = realPosition;
        if (isLooping()) {
            // Start in the middle copy: 5 items give 1500 pages and a start of 150 × 5 +
            // realPosition, 750 for item 0, leaving 750 pages of room each way.
            start = LOOP_COPIES / 2 * mDatas.size() + realPosition;
        }
        mViewPager.setCurrentItem(start, false);
        updateIndicator(realPosition);
    }

    private boolean isLooping() {
        // A single item never loops, so it stays one page with nothing to swipe to.
        return mCanLoop && mDatas.size() > 1;
    }

    private void updateIndicator(int realPosition) {
        if (mIndicatorIds == null) {
            return;
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            // Index 1 of the ids is the selected dot and index 0 the others, so at least two ids
            // are needed.
            mPointViews.get(i).setImageResource(mIndicatorIds[i == realPosition ? 1 : 0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? mDatas.size() * LOOP_COPIES : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Page positions are reduced to the item index; with no items getCount is 0 and this
            // is not called, so the creator may still be unset then.
            int real = position % mDatas.size();
            // A new holder and view are made for each page; nothing is recycled, and destroyItem
            // only removes the view.
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), real, mDatas.get(real));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
