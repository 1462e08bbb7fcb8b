package com.youku.laifeng.ugcpub.musiclib.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls loadMore when a downward scroll has brought the list's last item into view.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;

    public OnLoadMoreListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public abstract void loadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) {
            loadMore();
        }
    }
}
