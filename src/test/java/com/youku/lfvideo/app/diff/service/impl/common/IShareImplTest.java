/*
 * Opens settings through UserSetupActivity.launch from a plain activity and taps share. It takes
 * the panel dialog from SocialShareFollowManager, taps the lf_share_weixin entry and runs the main
 * looper. It then expects the panel closed and the success toast shown.
 */
package com.youku.lfvideo.app.diff.service.impl.common;

import android.app.Activity;
import android.app.Dialog;

import com.youku.laifeng.usercontent.activity.UserSetupActivity;
import com.youku.lfvideo.app.components.utils.SocialShareFollowManager;
import com.youku.lfvideo.core.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the app from the settings: the share panel, a platform tapped, the share sent through the
 * share SDK and its answer told.
 */
@RunWith(RobolectricTestRunner.class)
public class IShareImplTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @Test
    public void settingsShareGoesOutOnTheTappedPlatform() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserSetupActivity.launch(mine, 0);
        // launch records the intent on the host's shadow, and the settings screen is built from
        // that intent here.
        UserSetupActivity settings = Robolectric.buildActivity(UserSetupActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.share).performClick();
        Dialog panel = SocialShareFollowManager.getInstance().getDialog();
        panel.findViewById(R.id.lf_share_weixin).performClick();
        // Runs the share result's posted main-thread work before the panel and the toast are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(panel.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
