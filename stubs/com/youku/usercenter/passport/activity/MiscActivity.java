// Stand-in for the passport sign-in SDK (its screen for web pages): not the real SDK. It shows the "url" extra in a WebView.
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MiscActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
