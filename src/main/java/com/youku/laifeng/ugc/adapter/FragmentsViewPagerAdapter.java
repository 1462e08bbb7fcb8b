/*
 * Serves the fragments of the given list by position. FragmentPagerAdapter calls getItem only for
 * a position whose fragment its FragmentManager does not already hold, and it keeps the rest.
 */
package com.youku.laifeng.ugc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages over a fixed list of fragments. */
public class FragmentsViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public FragmentsViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's own list is held, so the pager picks up later changes to it only after
        // notifyDataSetChanged.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
