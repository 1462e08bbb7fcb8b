package com.youku.laifeng.baselib.commonwidget.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page with four states: loading, content, empty and retry. The loading, empty and retry views
 * (loadingLayoutView, emptyLayoutView, retryLayoutView) are shown in the placeholder whose id
 * contentViewLayoutId returns. Once the view exists, configContentView builds the page and show()
 * starts the first load: the loading view, then handleFirstLoadRequest, which runs afterCreate. A
 * retry calls resetLoadingState() and show() again.
 */
public abstract class BaseFragment extends Fragment {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;

    private int mLoadState = STATE_IDLE;
    private Bundle mSavedState;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSavedState = savedInstanceState;
        mLoadState = STATE_IDLE;
        configContentView(view);
        show();
    }

    /**
     * Starts a load unless one is running or has ended since the last resetLoadingState().
     */
    public void show() {
        if (getView() == null || mLoadState != STATE_IDLE) {
            return;
        }
        mLoadState = STATE_LOADING;
        showLoadingView();
        handleFirstLoadRequest();
    }

    public void resetLoadingState() {
        mLoadState = STATE_IDLE;
    }

    protected void handleFirstLoadRequest() {
        afterCreate(mSavedState, getView());
    }

    /**
     * Loads the page's data; the answer ends in showContentView, showEmptyView or showRetryView.
     */
    protected void afterCreate(Bundle savedInstanceState, View rootView) {
    }

    protected void configContentView(View view) {
    }

    public int contentViewLayoutId() {
        return View.NO_ID;
    }

    public String getTitle() {
        return "";
    }

    public void showContentView() {
        mLoadState = STATE_DONE;
    }

    public void showLoadingView() {
        showInPlaceholder(loadingLayoutView());
    }

    public void showRetryView() {
        mLoadState = STATE_DONE;
        View retryView = retryLayoutView();
        showInPlaceholder(retryView);
        if (retryView != null) {
            handleRetryEvent(retryView);
        }
    }

    public void showEmptyView() {
        mLoadState = STATE_DONE;
        View emptyView = emptyLayoutView();
        showInPlaceholder(emptyView);
        if (emptyView != null) {
            handleEmptyEvent(emptyView);
        }
    }

    public View loadingLayoutView() {
        return null;
    }

    public View retryLayoutView() {
        return null;
    }

    public View emptyLayoutView() {
        return null;
    }

    /**
     * Wires the retry view's controls.
     */
    public void handleRetryEvent(View retryView) {
    }

    /**
     * Wires the empty view's controls.
     */
    public void handleEmptyEvent(View emptyView) {
    }

    private void showInPlaceholder(View stateView) {
        View view = getView();
        View holder = view == null ? null : view.findViewById(contentViewLayoutId());
        if (holder instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) holder;
            group.removeAllViews();
            if (stateView != null) {
                group.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            group.setVisibility(View.VISIBLE);
        }
    }
}
