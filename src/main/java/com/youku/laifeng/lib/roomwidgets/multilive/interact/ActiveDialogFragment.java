/*
 * Dialog holding a WebView that loads the "url" argument with the app's JavaScript bridge added.
 * onCreateView creates the bridge object, attaches it through WebViewActivity and loads the page.
 * onDestroyView releases the bridge and then destroys the WebView, so both last only as long as
 * the view.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.interact;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.module.webview.WebViewActivity;

/**
 * The programme of a multi-anchor room: the page at "url" with the app's script bridge.
 */
public class ActiveDialogFragment extends DialogFragment {

    private WebView mWebView;
    private LfJavaScriptMethod mJavaScriptMethod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_multilive_active, container, false);
        mWebView = (WebView) view.findViewById(R.id.multiliveActiveWeb);
        mJavaScriptMethod = new LfJavaScriptMethod(getActivity(), mWebView);
        WebViewActivity.addJavaScriptBridge(mWebView, mJavaScriptMethod);
        // Arguments must be set by whoever creates the fragment; with no url the page stays blank.
        String url = getArguments().getString("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
        view.findViewById(R.id.multiliveActiveClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown, the bridge is released first and then the WebView it was
        // added to is destroyed.
        super.onDestroyView();
        mJavaScriptMethod.release();
        mWebView.destroy();
    }
}
