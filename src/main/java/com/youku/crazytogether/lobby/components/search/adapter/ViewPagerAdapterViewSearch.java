/*
 * Adds tab titles to the plain-view pager: the title at index i names the view at index i.
 */
package com.youku.crazytogether.lobby.components.search.adapter;

import android.view.View;

import com.youku.laifeng.baselib.commonwidget.base.adapter.ViewPagerAdapterView;

import java.util.List;

/**
 * Pages of the search results (plain views), with their tab titles.
 */
public class ViewPagerAdapterViewSearch extends ViewPagerAdapterView {

    private final List<String> mTitles;

    public ViewPagerAdapterViewSearch(List<View> views, List<String> titles) {
        super(views);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the view list, or asking for a missing
        // position throws IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
