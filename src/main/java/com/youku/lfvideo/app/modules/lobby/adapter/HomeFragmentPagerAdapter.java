package com.youku.lfvideo.app.modules.lobby.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.youku.crazytogether.lobby.components.home.fragment.LobbyHomeFragment;
import com.youku.laifeng.messagewidget.fragment.UserMessageCategoryFragment;
import com.youku.laifeng.module.ugc.attention.fragment.LobbyAttentionFragment;
import com.youku.laifeng.usercontent.fragment.UserContentFragment;
import com.youku.lfvideo.core.R;

/**
 * Tab contents of the home screen. The "position" is the tab button's view id, so the fragment tag
 * is "android:switcher:" + container id + ":" + button id, as HomeActivityV3 expects.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private int mContainerId;

    public HomeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int id) {
        if (id == R.id.id_rb_home) {
            return LobbyHomeFragment.newInstance(0);
        } else if (id == R.id.id_rb_discovery) {
            return new LobbyAttentionFragment();
        } else if (id == R.id.id_rb_msg) {
            return new UserMessageCategoryFragment();
        }
        return UserContentFragment.newInstance(4);
    }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        mContainerId = container.getId();
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * The fragment already added for a tab, or null before the tab was first shown.
     */
    public Fragment getFragmentById(int id) {
        return mFragmentManager.findFragmentByTag("android:switcher:" + mContainerId + ":" + id);
    }
}
