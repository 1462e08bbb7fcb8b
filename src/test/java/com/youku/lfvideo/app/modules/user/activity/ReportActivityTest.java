/*
 * Opens the feedback screen the way a web page's JavaScript bridge does. It checks that the send
 * button stays disabled until text is typed. Sending must then show a success toast, finish the
 * screen and leave a 'sent' entry in the feedback_agent preferences that contains the typed
 * content.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback (also a user card's report) as a help page opens it, sent through the feedback service. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * The send button lives in the action bar's custom view, not in the content layout, so it is
     * looked up there.
     */
    private static View send(ReportActivity screen) {
        return screen.getActionBar().getCustomView().findViewById(R.id.finish);
    }

    @Test
    public void feedbackFromAHelpPageNeedsTextAndReachesTheFeedbackService() throws Exception {
        LobbyTests.login(20001, "看客小王");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge is built on a plain activity so that jumpToFeedback starts ReportActivity
        // from it. release is called once the started intent has been taken.
        LfJavaScriptMethod js = new LfJavaScriptMethod(page, null);
        js.jumpToFeedback("看客小王");
        ReportActivity feedback = Robolectric.buildActivity(ReportActivity.class,
                LobbyTests.nextStarted(page, ReportActivity.class)).setup().get();
        js.release();
        assertFalse(send(feedback).isEnabled());
        ((EditText) feedback.findViewById(R.id.layact_rpt_content)).setText("直播卡顿");
        assertTrue(send(feedback).isEnabled());
        send(feedback).performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The empty default makes a missing entry fail the contains check.
        String sent = feedback.getSharedPreferences("feedback_agent", Context.MODE_PRIVATE).getString("sent", "");
        assertTrue(sent.contains("内容:直播卡顿"));
    }
}
