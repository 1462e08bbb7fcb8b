/*
 * Shows a tab in a pull-to-refresh WebView with JavaScript enabled. The page loads once after the
 * view is made, and a pull or refreshMySelf() reloads it. Each finished load switches to the
 * content view and ends the refresh.
 */
package com.youku.crazytogether.lobby.components.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youku.crazytogether.lobby.components.home.widget.Pull2RefreshWebView;

/**
 * Home page whose content is the web page named by its config url.
 */
public class LobbyHomeSubWebFragment extends LobbyHomeSubCommonFragmentBase {

    Pull2RefreshWebView mPull2RefreshWebView;
    WebView mWebView;

    @Override
    protected Pull2RefreshWebView inflateWebView(ViewStub viewStub) {
        super.inflateWebView(viewStub);
        mPull2RefreshWebView = (Pull2RefreshWebView) viewStub.inflate();
        mWebView = mPull2RefreshWebView.getRefreshableView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Runs after every finished load, including reloads and navigation inside the page.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showContentView();
                refreshComplete(true);
                pull2RefreshExecute = false;
            }
        });
        return mPull2RefreshWebView;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState, View view) {
        super.afterCreate(savedInstanceState, view);
        // The WebView is null until the stub has been inflated.
        if (mWebView != null) {
            mWebView.loadUrl(mItemConfig.url);
        }
    }

    @Override
    protected void refreshing(boolean openAutoRefresh) {
        pull2RefreshExecute = openAutoRefresh;
        if (mWebView != null) {
            // reload() loads the page now shown, which can differ from the config url after
            // navigation.
            mWebView.reload();
        }
    }

    @Override
    protected void scrollToTop() {
        super.scrollToTop();
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    protected void refreshMySelf() {
        super.refreshMySelf();
        scrollToTop();
        refreshing(false);
    }
}
