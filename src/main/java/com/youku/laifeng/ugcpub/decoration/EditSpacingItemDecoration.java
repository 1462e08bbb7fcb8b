package com.youku.laifeng.ugcpub.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space before the first and after the last of the thumbnails of the cut strip, so that the strip
 * lines up with the range bar's ends.
 */
public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mThumbnailsCount;

    public EditSpacingItemDecoration(int space, int thumbnailsCount) {
        mSpace = space;
        mThumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? mSpace : 0;
        outRect.right = position == mThumbnailsCount - 1 ? mSpace : 0;
    }
}
