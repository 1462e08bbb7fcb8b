/*
 * Backs the home pager with a list of page fragments that the caller supplies: page i is the i-th
 * fragment, and its tab text is that fragment's getTitle().
 */
package com.youku.crazytogether.lobby.components.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.youku.crazytogether.lobby.components.home.fragment.LobbyHomeSubCommonFragmentBase;

import java.util.List;

/**
 * Pages of the home tab, titled by each page's config.
 */
public class LobbyHomePagerAdapter extends FragmentPagerAdapter {

    private final List<LobbyHomeSubCommonFragmentBase> mFragments;

    public LobbyHomePagerAdapter(FragmentManager fm, List<LobbyHomeSubCommonFragmentBase> fragments) {
        super(fm);
        // The list is kept by reference; when it changes, notifyDataSetChanged() is needed.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, and
        // keeps that fragment afterwards.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
