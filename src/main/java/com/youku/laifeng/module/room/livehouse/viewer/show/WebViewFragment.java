/*
 * Shows one web page in a bare WebView that carries the app's JavaScript bridge. Create it through
 * newInstance, because afterCreate reads the url from the arguments bundle. onDestroyView releases
 * the bridge, destroys the view and clears the field, so after that reload does nothing.
 */
package com.youku.laifeng.module.room.livehouse.viewer.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.youku.laifeng.baselib.commonwidget.base.fragment.BaseFragment;
import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.module.webview.WebViewActivity;

/**
 * One web page, with the app's JavaScript bridge, as a tab of the room's rank pages.
 */
public class WebViewFragment extends BaseFragment {
    private static final String ARG_URL = "url";

    private WebView mWebView;
    private LfJavaScriptMethod mJavaScriptMethod;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        // The bridge is tied to this WebView and is released along with it in onDestroyView.
        mJavaScriptMethod = new LfJavaScriptMethod(getActivity(), mWebView);
        WebViewActivity.addJavaScriptBridge(mWebView, mJavaScriptMethod);
        return mWebView;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState, View rootView) {
        mWebView.loadUrl(getArguments().getString(ARG_URL));
        showContentView();
    }

    /**
     * Does nothing while the page has no view.
     */
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released before destroy, while the WebView it works on still exists.
        mJavaScriptMethod.release();
        mWebView.destroy();
        // Cleared so that reload can tell the view is gone.
        mWebView = null;
    }
}
