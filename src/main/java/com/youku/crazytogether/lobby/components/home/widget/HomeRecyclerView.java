/*
 * Turns RecyclerView scroll callbacks into list events for one optional listener. Every
 * scroll-state change is passed on. Each non-zero vertical scroll first reports its direction. It
 * then reports that the list sits at its top, or that at least half of the items have been shown
 * while moving down, or that the list can scroll no further down. With no listener set, scrolling
 * reports nothing.
 */
package com.youku.crazytogether.lobby.components.home.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the home lists that reports where the user has scrolled to: the top, past the
 * middle of what is loaded (time to load the next page), the bottom, and the scroll direction.
 */
public class HomeRecyclerView extends RecyclerView {

    public interface RecyclerScrollEventListener {
        void reachTop();

        void reachMiddle();

        void reachBottom();

        void onScrollUp();

        void onScrollDown();

        void scrollStateChange(int scrollState);
    }

    private RecyclerScrollEventListener mListener;

    public HomeRecyclerView(Context context) {
        this(context, null);
    }

    public HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mListener != null) {
                    mListener.scrollStateChange(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only scrolls (dy 0) report nothing. A dy above 0 means the content
                // moves up, which is reported as onScrollDown.
                if (mListener == null || dy == 0) {
                    return;
                }
                if (dy > 0) {
                    mListener.onScrollDown();
                } else {
                    mListener.onScrollUp();
                }
                // At the top the callback ends after reachTop, so reachMiddle and reachBottom
                // never fire in that same callback.
                if (!canScrollVertically(-1)) {
                    mListener.reachTop();
                    return;
                }
                if (dy > 0 && getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null) {
                    int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                    // Uses the integer half of the adapter count. With 21 items, reachMiddle fires
                    // once the last visible position is 10 or more, and it fires again on every
                    // later downward scroll past that point.
                    if (last >= getAdapter().getItemCount() / 2) {
                        mListener.reachMiddle();
                    }
                }
                // On a short final page, reachBottom can follow reachMiddle in the same callback.
                if (!canScrollVertically(1)) {
                    mListener.reachBottom();
                }
            }
        });
    }

    public void setOnRecyclerScrollEventListener(RecyclerScrollEventListener listener) {
        mListener = listener;
    }
}
