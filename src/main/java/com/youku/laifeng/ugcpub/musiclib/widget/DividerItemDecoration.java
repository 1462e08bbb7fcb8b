/*
 * Reserves one pixel after each item and paints a light grey line into it. The line goes below
 * items in a vertical list and to the right for any other orientation value.
 */
package com.youku.laifeng.ugcpub.musiclib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line between the items of a vertical (or horizontal) list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The extra bottom pixel is the gap onDraw fills; without it the line would be drawn
            // over the next item.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so lines are drawn for the items on screen, the last
        // one included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the child's bottom edge, is one pixel tall, and spans the
                // list's width minus its left and right padding.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
