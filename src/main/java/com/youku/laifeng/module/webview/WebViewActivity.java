/*
 * Hosts a WebView that loads the URL and title passed in the launch intent, with a JavaScript
 * bridge object registered on it. onCreate wires the toolbar, the bridge and an EventBus
 * subscription, then loads the page, adding the HTTP client's cookie for URLs under the API base.
 * onActivityResult handles results for the recharge and image-selector request codes: it reloads
 * the page or calls into the page's JavaScript through javascript: URLs. A RefreshWebViewEvent
 * loads a new URL. onDestroy drops the subscription and releases the bridge and the WebView, in
 * that order.
 */
package com.youku.laifeng.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.baselib.constant.Constants;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONObject;

import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Shows the web page of "lf://webview" with the app's JavaScript bridge, which pages reach as
 * window.lf and which answers them through their lfCb object.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Pages use this name to reach the bridge, and addJavaScriptBridge registers it the same way
     * for any other WebView.
     */
    public static final String JS_INTERFACE_NAME = "lf";
    /**
     * Intent extra keys written by launch and read in onCreate.
     */
    private static final String INTENT_URL = "intent.webview.url";
    private static final String INTENT_TITLE = "intent.webview.title";
    // The request codes LfJavaScriptMethod.chooseImage and chooseImageFile open the selector with.
    private static final int REQUEST_CHOOSE_IMAGE = 5;
    private static final int REQUEST_CHOOSE_IMAGE_FILE = 6;

    private WebView mWebView;
    private LfJavaScriptMethod mJavaScriptMethod;

    /**
     * With needKnowResult the page opens for a result on the calling Activity.
     */
    public static void launch(Context context, String url, String title, boolean isYouKuVideo, int from, boolean needKnowResult) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_TITLE, title);
        // Without an Activity context the result cannot be delivered, so needKnowResult is ignored
        // and the page opens with startActivity.
        if (needKnowResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, Constants.INTENT_FOR_RESULT_REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Enables JavaScript and adds the bridge to the WebView under JS_INTERFACE_NAME.
     */
    public static void addJavaScriptBridge(WebView webView, LfJavaScriptMethod javaScriptMethod) {
        LfJavaScriptMethod.initCheckMethod();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(javaScriptMethod, JS_INTERFACE_NAME);
    }

    @Override
    protected int currentActivityLayoutId() {
        return R.layout.lf_activity_webview;
    }

    @Override
    public boolean loadingRetrySupport() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(INTENT_URL);
        String title = getIntent().getStringExtra(INTENT_TITLE);
        final CommonToolBarLayout toolBar = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_webview);
        toolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                // The toolbar's back button goes through onBackPressed, so it first walks back the
                // WebView's history.
                onBackPressed();
            }

            @Override
            public void rightClick(View v) {
            }
        });
        // Same arguments as the page-title callback below, so a given title and a page title look
        // alike.
        toolBar.setCenterTitle(18, R.color.lf_color_424448, title);
        mWebView = (WebView) findViewById(R.id.lf_webview);
        mJavaScriptMethod = new LfJavaScriptMethod(this, (ImageView) findViewById(R.id.lf_webview_share), url, title, mWebView);
        addJavaScriptBridge(mWebView, mJavaScriptMethod);
        // A null or empty title both count as no title.
        if (title == null || title.isEmpty()) {
            // Without a given title the page's own title is shown.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    toolBar.setCenterTitle(18, R.color.lf_color_424448, pageTitle);
                }
            });
        }
        // Registered before the load, so a RefreshWebViewEvent posted any time after creation
        // reaches this page; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The app's own pages (the wallet) know the user by the session cookie of its HTTP client.
        if (url != null && url.startsWith(RestAPI.getInstance().getBASE())) {
            // The cookie is sent only as a header of this first request, and only when the URL
            // begins with the API base.
            mWebView.loadUrl(url, Collections.singletonMap("Cookie", LFHttpClient.getInstance().getBaseCookie()));
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity closes only when there is no history
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the page untouched, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == LfJavaScriptMethod.RECHARGE_REQUESTCODE) {
            // The page shows the balance, which a recharge changes.
            mWebView.reload();
        } else if (requestCode == REQUEST_CHOOSE_IMAGE && data != null) {
            // Built as a JSON object so it can be spliced into the script call as an object
            // literal. If a put fails, the keys put so far are still sent.
            JSONObject result = new JSONObject();
            try {
                result.put("id", data.getStringExtra(Constants.ImageSelectorActivity.ID));
                result.put("path", data.getStringExtra("path"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, id "3" and path "/a.jpg" give
            // javascript:lfCb.chooseImageResult({"id":"3","path":"/a.jpg"}).
            mWebView.loadUrl("javascript:lfCb.chooseImageResult(" + result + ")");
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_FILE && data != null) {
            // The function name comes from the result's CALLBACK_METHOD extra. The path goes
            // through JSONObject.quote so it arrives as a string literal, so /a.jpg becomes
            // "/a.jpg".
            mWebView.loadUrl("javascript:" + data.getStringExtra(Constants.ImageSelectorActivity.CALLBACK_METHOD)
                    + "(" + JSONObject.quote(data.getStringExtra("path")) + ")");
        }
    }

    /**
     * Posted when a short video that the page asked for is published: loads the page to show.
     */
    public void onEventMainThread(LiveRoomEvents.RefreshWebViewEvent event) {
        // EventBus delivers onEventMainThread on the main thread, which WebView calls require.
        mWebView.loadUrl(event.url);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches the WebView while it is being destroyed.
        EventBus.getDefault().unregister(this);
        mJavaScriptMethod.release();
        mWebView.destroy();
        super.onDestroy();
    }
}
