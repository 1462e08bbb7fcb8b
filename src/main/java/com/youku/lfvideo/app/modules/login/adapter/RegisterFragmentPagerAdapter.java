/*
 * Pager adapter for the register screen. It passes its fragment manager and fragment list
 * unchanged to FragmentsViewPagerAdapter and adds no behaviour of its own.
 */
package com.youku.lfvideo.app.modules.login.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;

import java.util.List;

/**
 * Pages of the register screen, one fragment each.
 */
public class RegisterFragmentPagerAdapter extends FragmentsViewPagerAdapter {

    public RegisterFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
