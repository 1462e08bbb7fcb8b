/*
 * Drives the login screen's service link through to the web page activity and its JavaScript
 * bridge under Robolectric. The test clicks the link and captures the started intent. It builds
 * WebViewActivity from that same intent and takes the bridge object registered on the WebView
 * under JS_INTERFACE_NAME. It then calls bridge methods directly, as page script would, and idles
 * the main looper after each call so posted work runs before the loaded URL or the started
 * activity is checked.
 */
package com.youku.laifeng.module.webview;

import android.content.Intent;
import android.webkit.WebView;

import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity_v2;
import com.youku.lfvideo.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page opened by a link (lf://webview) gets the JavaScript bridge, and a bridge method that
 * the page calls reaches the app: here the page asks for the app's version, then for a login.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void linkOpensThePageWhoseBridgeAsksForLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.service).performClick();
        // Idling after the click runs whatever the click posted to the main looper, so the started
        // intent is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        // Building the page from the captured intent keeps the link's extras, which decide the URL
        // asserted next.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView webView = (WebView) page.findViewById(com.youku.laifeng.baselib.R.id.lf_webview);
        assertEquals("http://www.site.example/user/agreement/m", shadowOf(webView).getLastLoadedUrl());
        LfJavaScriptMethod bridge = (LfJavaScriptMethod) shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME);

        bridge.getVersion();
        ShadowLooper.idleMainLooper();
        // The version answer reaches the page as a newly loaded URL carrying a JSON fragment, so
        // the check is a substring match on that URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"appVersion\":\"1.0\""));

        bridge.startLogin();
        ShadowLooper.idleMainLooper();
        // Asking for a login finishes the page itself.
        assertTrue(page.isFinishing());
        // The login screen's intent is read from the application's shadow, not from the page's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity_v2.class.getName(), next.getComponent().getClassName());
    }
}
