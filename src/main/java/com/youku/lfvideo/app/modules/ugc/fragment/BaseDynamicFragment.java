package com.youku.lfvideo.app.modules.ugc.fragment;

import android.support.v4.app.Fragment;

/** Base of the pages under a fans wall's sticky header; a page with a list scrolls it back to its top. */
public abstract class BaseDynamicFragment extends Fragment {

    public void scrollToTop() {
    }

    public void smoothScrollToTop() {
    }
}
