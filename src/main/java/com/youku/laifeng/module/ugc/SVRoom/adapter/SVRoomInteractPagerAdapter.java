/*
 * Pager adapter that feeds fragment views into a ViewPager inside a popup. Each fragment is added
 * to the FragmentManager without a container, so its view is attached to the pager by hand.
 * destroyItem only takes the view out, so a fragment stays added and its view is reused the next
 * time the page is shown.
 */
package com.youku.laifeng.module.ugc.SVRoom.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.baselib.commonwidget.base.fragment.BasePullRefreshListViewFragment;

import java.util.List;

/**
 * The pages of the interaction window. The window is a popup, outside the activity's views, so
 * each fragment is added without a container and its view is put into the pager here.
 */
public class SVRoomInteractPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<BasePullRefreshListViewFragment> mFragments;

    public SVRoomInteractPagerAdapter(FragmentManager fm, List<BasePullRefreshListViewFragment> fragments) {
        mFragmentManager = fm;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePullRefreshListViewFragment fragment = mFragments.get(position);
        // commitNow runs the add right away, so getView() below already returns the view. The
        // state-loss variant lets it run after state has been saved. The tag depends on the
        // position.
        if (!fragment.isAdded()) {
            mFragmentManager.beginTransaction().add(fragment, "svroom_interact_" + position).commitNowAllowingStateLoss();
        }
        View view = fragment.getView();
        // A view that is still attached to an earlier parent is taken out first, because it can
        // have only one parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment stays added; only its view leaves the pager.
        View view = ((BasePullRefreshListViewFragment) object).getView();
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by the fragment's current view.
        return ((BasePullRefreshListViewFragment) object).getView() == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
