/*
 * Wraps a WebView in the pull-to-refresh frame so that a refresh can start only from a downward
 * pull at the very top of the page. A pull from the end is never allowed.
 */
package com.youku.crazytogether.lobby.components.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh holder of a web tab's WebView.
 */
public class Pull2RefreshWebView extends PullToRefreshBase<WebView> {

    public Pull2RefreshWebView(Context context) {
        super(context);
    }

    public Pull2RefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's attributes are passed on to the inner WebView as well.
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A page scrolled down by even one pixel lets the WebView scroll instead of starting a
        // pull.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }
}
