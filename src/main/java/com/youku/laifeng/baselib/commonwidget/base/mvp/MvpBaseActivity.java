package com.youku.laifeng.baselib.commonwidget.base.mvp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A page that is also the view V of its presenter P: sets the layout of getContentId, then
 * attaches the presenter from initPresenter until the page is destroyed.
 */
public abstract class MvpBaseActivity<P extends Presenter<V>, V> extends FragmentActivity {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        presenter = (P) initPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Called when the presenter starts work that the page may show as loading; pages that show
     * it override this.
     */
    public void showLoading(String msg) {
    }

    public void hideLoading() {
    }

    protected abstract Presenter<V> initPresenter();

    protected abstract int getContentId();
}
