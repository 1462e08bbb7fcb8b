package com.youku.laifeng.ugcpub.musiclib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space left and right of each item of the horizontal recommended-music strip.
 */
public class RecommendRVSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mRight;

    public RecommendRVSpaceDecoration(int left, int right) {
        mLeft = left;
        mRight = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mLeft, 0, mRight, 0);
    }
}
