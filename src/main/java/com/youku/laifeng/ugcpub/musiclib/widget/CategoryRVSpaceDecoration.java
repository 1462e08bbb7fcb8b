/*
 * Gives every grid cell the same margin on all four sides.
 */
package com.youku.laifeng.ugcpub.musiclib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even gaps around the cells of the two-column category grid.
 */
public class CategoryRVSpaceDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converts 5dp to pixels on each call, e.g. 10px at density 2. Neighbouring cells thus sit
        // 10dp apart, and the outer cells sit 5dp from the edge.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                view.getResources().getDisplayMetrics());
        outRect.set(space, space, space, space);
    }
}
