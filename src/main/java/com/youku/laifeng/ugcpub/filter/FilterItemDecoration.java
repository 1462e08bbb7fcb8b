package com.youku.laifeng.ugcpub.filter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space left and right of each filter of the horizontal filter list.
 */
public class FilterItemDecoration extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mRight;

    public FilterItemDecoration(int left, int right) {
        mLeft = left;
        mRight = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mLeft, 0, mRight, 0);
    }
}
