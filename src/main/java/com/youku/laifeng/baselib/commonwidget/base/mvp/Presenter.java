package com.youku.laifeng.baselib.commonwidget.base.mvp;

import java.lang.ref.WeakReference;

/**
 * The logic of one screen; it reaches the screen through getView() while attached.
 */
public abstract class Presenter<V> {

    private WeakReference<V> mView;

    public void attachView(V view) {
        mView = new WeakReference<V>(view);
    }

    public void detachView() {
        mView = null;
    }

    /**
     * The attached screen, or null once it is gone.
     */
    public V getView() {
        return mView == null ? null : mView.get();
    }
}
