/*
 * Adapter for a ViewPager whose pages are views built in advance.
 */
package com.youku.laifeng.module.room.replay.adapter;

import android.content.Context;
import android.view.View;

import com.youku.laifeng.baselib.commonwidget.base.adapter.ViewPagerAdapterView;

import java.util.List;

/**
 * Pages over fixed views.
 */
public class SlidingPanelAdapter extends ViewPagerAdapterView {

    /**
     * The list goes to ViewPagerAdapterView, which pages over these views.
     */
    public SlidingPanelAdapter(Context context, List<View> views) {
        super(views);
    }
}
