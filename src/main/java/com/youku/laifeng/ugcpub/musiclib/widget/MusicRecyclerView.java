/*
 * Behaves as a plain RecyclerView. Its two constructors serve creation from code and inflation
 * from a layout's XML attributes.
 */
package com.youku.laifeng.ugcpub.musiclib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of a category's music list.
 */
public class MusicRecyclerView extends RecyclerView {

    public MusicRecyclerView(Context context) {
        super(context);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
