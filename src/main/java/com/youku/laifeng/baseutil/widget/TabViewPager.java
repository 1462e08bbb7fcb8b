/*
 * A ViewPager that ignores swipes while paging is disabled: both touch hooks return false without
 * reaching ViewPager, so touches go on to other views while programmatic page changes still work.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works while it is off.
 */
public class TabViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit keeps ViewPager from seeing the event at all when disabled, so no drag
        // can begin.
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
