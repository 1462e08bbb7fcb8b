package com.youku.laifeng.ugc.fragment;

import android.support.v4.app.Fragment;

/** Base of the pages of a user's fans wall (posts, albums, home page). */
public abstract class BaseDynamicFragment extends Fragment {
}
