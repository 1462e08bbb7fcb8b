/*
 * Starts the network check from a web page's JavaScript bridge and waits up to a minute for the
 * progress label to become the submit label. Each looked-up name adds a line to a container. The
 * last line must report that traceroute is not among the assets. Clicking submit copies the report
 * to the clipboard, which the test reads back.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network check that a help page opens: each name checked, the missing tool reported, the report copied. */
@RunWith(RobolectricTestRunner.class)
public class UserTracerouteActivityTest {

    @Test
    public void checkWithoutTracerouteReportsItAndCopiesTheReport() throws Exception {
        LobbyTests.login(20001, "看客小王");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LfJavaScriptMethod js = new LfJavaScriptMethod(page, null);
        js.jumpToNetworkTest();
        UserTracerouteActivity check = Robolectric.buildActivity(UserTracerouteActivity.class,
                LobbyTests.nextStarted(page, UserTracerouteActivity.class)).setup().get();
        js.release();
        // tv_percent shows progress first and is expected to end up as the 提交报告 button.
        final TextView submit = (TextView) check.findViewById(R.id.tv_percent);
        // Nine names are looked up one after another; each failed lookup may take a second.
        long end = System.currentTimeMillis() + 60000;
        // A single until call can return before the label changes. This loop repeats it against a
        // 60-second wall-clock limit and stops as soon as the label changes.
        while (!"提交报告".equals(submit.getText().toString()) && System.currentTimeMillis() < end) {
            LobbyTests.until(() -> "提交报告".equals(submit.getText().toString()));
        }
        ViewGroup lines = (ViewGroup) check.findViewById(R.id.ll_contanter);
        // At least nine lines, one per looked-up name; extra lines are allowed.
        assertTrue(lines.getChildCount() >= 9);
        assertEquals("traceroute不在assets中，未检测路由",
                ((TextView) lines.getChildAt(lines.getChildCount() - 1)).getText().toString());

        submit.performClick();
        ClipboardManager clipboard = (ClipboardManager) check.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip that submit set.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("traceroute不在assets中"));
    }
}
