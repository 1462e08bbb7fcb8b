/*
 * Draws a horizontally scrollable row of title tabs bound to a ViewPager, with a coloured bar that
 * slides between tabs as pages scroll. setViewPager registers a page-change listener and builds
 * the tabs. From then on onPageScrolled feeds mCurrentPosition and mCurrentOffset, which
 * scrollToTab, updateTabStyles and onDraw all read, so scrolling, text colour, alpha and the bar
 * stay in step. A tab click moves the pager and reports a single or double click to an optional
 * listener. setViewPager must come before any tab is clicked, because clicks call into mPager.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles for a ViewPager with a sliding indicator under the current one. Tabs share
 * the width equally. Titles come from the adapter's getPageTitle;
 * call notifyDataSetChanged to re-read them.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called after the pager has been asked to move to the clicked page; a quick second click on
     * the same tab arrives as onDoubleClickItem instead of a second single click.
     */
    public interface OnPagerTitleItemClickListener {
        void onSingleClickItem(int position);

        void onDoubleClickItem(int position);
    }

    private static final int TEXT_COLOR = 0xff999999;
    private static final int TEXT_COLOR_SELECTED = 0xff333333;
    private static final int INDICATOR_COLOR = 0xffffd855;
    /**
     * Alpha of a fully unselected tab when fading is on; a fully selected tab reaches 1.
     */
    private static final float FADED_ALPHA = 0.6f;
    /**
     * Milliseconds within which a repeat click on the same tab counts as a double click.
     */
    private static final long DOUBLE_CLICK_TIME = 400;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mPager;
    /**
     * Index of the page at the left of the current scroll; together with mCurrentOffset, which
     * lies in [0, 1), it places the bar between this tab and the next.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;
    private boolean mFadeEnabled;
    private OnPagerTitleItemClickListener mTitleClickListener;
    /**
     * -1 means there is no click to pair with, so the click after a double click starts a fresh
     * pair.
     */
    private int mLastClickPosition = -1;
    private long mLastClickTime;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the strip's width so that the equal tab weights fill it.
        setFillViewport(true);
        // Needed so onDraw runs and paints the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // Converts 3 dp and 12 dp to pixels; at density 2 they are 6 px and 24 px.
        mIndicatorHeight = (int) (3 * density);
        mTabPadding = (int) (12 * density);
        mIndicatorPaint.setColor(INDICATOR_COLOR);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset grows from 0 toward 1 as the next page slides in; position 2 with
                // offset 0.25 puts the bar a quarter of the way from tab 2 to tab 3.
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                scrollToTab(position, positionOffset);
                updateTabStyles();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When scrolling settles, the strip snaps to the pager's item with zero
                    // offset, so a last fractional offset cannot leave the bar between two tabs.
                    mCurrentPosition = mPager.getCurrentItem();
                    mCurrentOffset = 0;
                    updateTabStyles();
                    invalidate();
                }
            }
        });
        // If the pager has no adapter yet, this returns early, and tabs appear only after a later
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        mFadeEnabled = fadeEnabled;
        updateTabStyles();
    }

    public void setOnPagerTitleItemClickListener(OnPagerTitleItemClickListener listener) {
        mTitleClickListener = listener;
    }

    public void notifyDataSetChanged() {
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mPager.getAdapter();
        mTabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /** A second click on the same tab within DOUBLE_CLICK_TIME counts as a double click. */
    private void onTabClick(int position) {
        long now = SystemClock.uptimeMillis();
        // For example, clicks on tab 1 at 1000 ms and 1300 ms make a double click; a third at 1500
        // ms is single again, because mLastClickPosition was reset to -1.
        boolean doubleClick = position == mLastClickPosition && now - mLastClickTime < DOUBLE_CLICK_TIME;
        mLastClickPosition = doubleClick ? -1 : position;
        mLastClickTime = now;
        // The pager is switched before the listener runs.
        mPager.setCurrentItem(position);
        if (mTitleClickListener != null) {
            if (doubleClick) {
                mTitleClickListener.onDoubleClickItem(position);
            } else {
                mTitleClickListener.onSingleClickItem(position);
            }
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // selection is how far a tab counts as current; offset 0.3 gives the current tab 0.7
            // and the next 0.3, so only the current tab gets the selected colour, and with fading
            // their alphas are 0.88 and 0.72.
            float selection = 0f;
            if (i == mCurrentPosition) {
                selection = 1f - mCurrentOffset;
            } else if (i == mCurrentPosition + 1) {
                selection = mCurrentOffset;
            }
            tab.setTextColor(selection >= 0.5f ? TEXT_COLOR_SELECTED : TEXT_COLOR);
            tab.setAlpha(mFadeEnabled ? FADED_ALPHA + (1f - FADED_ALPHA) * selection : 1f);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab in the strip, shifted by the scroll fraction of its width; a tab with
        // left 300 and width 100, at offset 0.5 in a 400 px strip, gives 300 + 50 - 150 = 200.
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null when there are no tabs or the position is beyond them, so nothing is drawn.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Moves both edges toward the next tab in proportion to the offset; left 0 and next left
        // 200 at offset 0.5 give 100.
        if (next != null && mCurrentOffset > 0f) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // The indicator spans the middle half of the tab.
        float inset = (right - left) / 4f;
        // For edges 0 and 200 the inset is 50, so the bar runs from 50 to 150 across the bottom
        // mIndicatorHeight pixels.
        canvas.drawRect(left + inset, getHeight() - mIndicatorHeight, right - inset, getHeight(), mIndicatorPaint);
    }
}
