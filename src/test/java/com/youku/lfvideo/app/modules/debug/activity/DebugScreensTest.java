/*
 * Both tests need a debuggable application, so the flag is set before each one. The first goes
 * from the login screen's editapi entry to DebugRestApiSelectActivity and flips the passport
 * switch. The second goes from settings to ExchangeIMUpMessageActivity and adds one rewrite of an
 * outgoing IM message name. It reads that rewrite back from SharedPreferencesUtil and from a newly
 * built screen.
 */
package com.youku.lfvideo.app.modules.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.usercontent.activity.UserSetupActivity;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;
import com.youku.lfvideo.app.modules.login.config.LFPassportConfig;
import com.youku.lfvideo.core.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screens of a debug build: the passport switch from the login screen, and the outgoing IM
 * rewrites from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /** The screens show their debug entries in a debug build only. */
    @Before
    public void debugBuild() {
        // OR-ing keeps the other flags; Robolectric builds a new application for each test, so
        // this runs in @Before.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Test
    public void loginScreenOpensThePassportSwitch() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.launch(from);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // isShown holds only if the entry and all of its ancestors are visible.
        assertTrue(login.findViewById(R.id.editapi).isShown());
        login.findViewById(R.id.editapi).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(DebugRestApiSelectActivity.class.getName(), intent.getComponent().getClassName());
        DebugRestApiSelectActivity select = Robolectric.buildActivity(DebugRestApiSelectActivity.class, intent).setup().get();
        select.findViewById(R.id.switch_login).performClick();
        // One click of switch_login is expected to turn passport debug on and show its toast.
        assertTrue(LFPassportConfig.isPassportDebug());
        assertEquals("切换passport环境成功，请杀死应用再进", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsKeepOutgoingImRewrites() {
        ExchangeIMUpMessageActivity screen = openRewrites();
        screen.findViewById(R.id.buttonAdd).performClick();
        // Both fields are still empty, so the add is refused with a toast.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editTextOriginal)).setText("ChatMessage");
        ((EditText) screen.findViewById(R.id.editTextNew)).setText("ChatMessageV2");
        screen.findViewById(R.id.buttonAdd).performClick();
        // The mapping is stored under the original name: ChatMessage maps to ChatMessageV2.
        assertEquals("ChatMessageV2", SharedPreferencesUtil.getInstance().getExchangeIMUpMessages().get("ChatMessage"));
        // A newly built screen lists exactly that one stored rewrite.
        assertEquals(1, ((ListView) openRewrites().findViewById(R.id.listview)).getAdapter().getCount());
    }

    /**
     * Takes the same route a user does: a plain activity launches settings, the settings entry
     * starts the rewrite screen, and that intent's class is checked before the screen is built
     * from it.
     */
    private static ExchangeIMUpMessageActivity openRewrites() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserSetupActivity.launch(mine, 0);
        UserSetupActivity settings = Robolectric.buildActivity(UserSetupActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.exchangeIMSendUpMessage).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ExchangeIMUpMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExchangeIMUpMessageActivity.class, intent).setup().get();
    }
}
