/*
 * Detects a pull-to-refresh gesture from raw touch events without moving any view: a down at the
 * top of the list remembers its y, and an up far enough below it, with the list still at the top,
 * shows the hint in the header and calls the listener once. The hint stays until the owner calls
 * onRefreshComplete.
 */
package com.youku.lfvideo.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.youku.lfvideo.core.R;

/**
 * ListView with a title header (balance, title and dividers) that refreshes when pulled down from
 * its top. The paging settings (load enabled, page size, last result size) are kept for the
 * list's owner; the callers here load a single page.
 */
public class SimpleRefreshListViewWithTitle extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final View mRefreshHint;
    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * -1 means the current gesture did not start at the top and can't trigger a refresh.
     */
    private float mDownY = -1;
    private final int mPullDistance;
    private boolean mLoadEnable = true;
    private int mPageSize;
    private int mResultSize;

    public SimpleRefreshListViewWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.lf_layout_refresh_list_title_header, this, false);
        mRefreshHint = header.findViewById(R.id.refresh_hint_textview);
        addHeaderView(header, null, false);
        // 60 dp in pixels, e.g. 120 px at density 2; the finger must travel more than this.
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setLoadEnable(boolean loadEnable) {
        mLoadEnable = loadEnable;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setResultSize(int resultSize) {
        mResultSize = resultSize;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mRefreshHint.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && ev.getY() - mDownY > mPullDistance && isAtTop()) {
                    startRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // Every event still goes to ListView so scrolling and clicks work as usual; move events
        // only pass through.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as at the top; otherwise position 0, the header, must be first and
        // not scrolled above the view's top edge.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void startRefresh() {
        // While a refresh is running, further pulls do nothing until onRefreshComplete clears the
        // flag.
        if (!mRefreshing && mOnRefreshListener != null) {
            mRefreshing = true;
            mRefreshHint.setVisibility(View.VISIBLE);
            mOnRefreshListener.onRefresh();
        }
    }
}
