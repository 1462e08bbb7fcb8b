package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.laifeng.ugc.widget.NoScrollViewPager;

/**
 * The interaction window's pager: only its tabs turn it, so the lists inside keep their touches.
 */
public class SVRoomNoScrollViewPager extends NoScrollViewPager {

    public SVRoomNoScrollViewPager(Context context) {
        super(context);
    }

    public SVRoomNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
