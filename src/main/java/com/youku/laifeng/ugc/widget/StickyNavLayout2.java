package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticky header of the me tab: it scrolls away only by the custom height, and pulling it down
 * by 80dp from the top asks for a refresh, which the owner ends with refreshFinish.
 */
public class StickyNavLayout2 extends StickyNavLayout {

    public interface onStickRefreshListener {
        void refresh();
    }

    private onStickRefreshListener mRefreshListener;
    private int mCustomHeight = -1;
    private float mPulled;
    private boolean mRefreshing;

    public StickyNavLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStickRefreshListener(onStickRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setCustomHeight(int height) {
        mCustomHeight = height;
    }

    public void refreshFinish() {
        mRefreshing = false;
    }

    @Override
    protected int maxScroll() {
        return mCustomHeight >= 0 ? mCustomHeight : super.maxScroll();
    }

    @Override
    protected void onPullDown(float dy) {
        mPulled += dy;
    }

    @Override
    protected void onRelease() {
        if (mPulled > 80 * getResources().getDisplayMetrics().density && !mRefreshing && mRefreshListener != null) {
            mRefreshing = true;
            mRefreshListener.refresh();
        }
        mPulled = 0;
    }
}
