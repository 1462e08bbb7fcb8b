package com.youku.laifeng.usercontent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that loads its data when it is shown to the user and its view exists, again on each
 * showing; lazyLoadOnlyOne runs on the first showing only.
 */
public abstract class LazyFragment extends Fragment {

    private boolean mLoadedOnce;

    protected abstract void lazyLoad();

    protected abstract void lazyLoadOnlyOne();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            onVisible();
        }
    }

    private void onVisible() {
        lazyLoad();
        if (!mLoadedOnce) {
            mLoadedOnce = true;
            lazyLoadOnlyOne();
        }
    }
}
