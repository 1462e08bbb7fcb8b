/*
 * Drives three sign-in flows against LfServer, whose base URL reaches the app through the
 * lf.rest.base system property. Two flows follow the passport screen that the caller starts for
 * result: signInByPassport fills in a number and a code there, and the intent is handed back to
 * the caller with receiveResult. The third flow checks that the passport screen refuses an empty
 * number or code. Server replies arrive asynchronously, so waitFor idles the main looper until a
 * condition yields a value. Logging out after each test keeps the next one from starting signed
 * in.
 */
package com.youku.lfvideo.app.modules.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.lfvideo.app.components.utils.CommonUtil;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;
import com.youku.lfvideo.app.modules.splash.activity.NewVersionVideoGuideActivity;
import com.youku.lfvideo.app.modules.splash.activity.SplashscreenActivity;
import com.youku.lfvideo.core.R;
import com.youku.usercenter.passport.activity.UserLoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in from the login screen that a first start reaches and from the panel that a room opens,
 * through the passport's sign-in screen and SMS step, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set before any activity is built, so every REST call of the app in this class goes to the
     * local server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @After
    public void signOut() {
        // Clears the login that a test stored in LoginDBInfo, so each test starts signed out.
        LFPassportHelper.fetchUserLogoutEvent(false);
    }

    @Test
    public void newUserSignsInBySmsAndLandsHome() {
        // The app's first start: the launcher, the guide video, then the login screen.
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // Moves the clock 2.5 s ahead so the splash's delayed routing has run and started the
        // guide.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        NewVersionVideoGuideActivity guide = Robolectric.buildActivity(NewVersionVideoGuideActivity.class, toGuide).setup().get();
        guide.findViewById(R.id.id_btn_enter).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.login).performClick();
        // The returned intent is the one the login screen started the passport with; it is reused
        // below as the result data.
        final Intent passport = signInByPassport(login, "13800007001");

        // Simulates the passport returning successfully to the login screen, which then signs in
        // with the server and routes on.
        shadowOf(login).receiveResult(passport, Activity.RESULT_OK, null);
        final ShadowActivity shadow = shadowOf(login);
        Intent home = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadow.getNextStartedActivity();
            }
        });
        assertEquals(HomeActivityV3.class.getName(), home.getComponent().getClassName());
        assertTrue(LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        // The stored token is the server's token for this number, "yk-" followed by the number.
        assertEquals("yk-13800007001", LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).isAnyLoginInfo().mYKTK);
        assertTrue(login.isFinishing());
    }

    @Test
    public void panelSignsInAndReturnsToTheRoom() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] told = new boolean[1];
        Bundle bundle = new Bundle();
        bundle.putString("intent.room.id", "1001");
        // The room id in the bundle travels with the panel that needLogin opens, and the listener
        // records when the login completes.
        CommonUtil.needLogin(room, bundle, new LoginActivity_v2.LoginListener() {
            public void onLogin() {
                told[0] = true;
            }
        });
        Intent opened = shadowOf(room).getNextStartedActivity();
        LoginActivity_v2 panel = Robolectric.buildActivity(LoginActivity_v2.class, opened).setup().get();
        panel.findViewById(R.id.login).performClick();
        Intent passport = signInByPassport(panel, "13800007002");

        shadowOf(panel).receiveResult(passport, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Returns null rather than false, because waitFor only stops on a non-null value;
                // false would end the wait at once.
                return told[0] ? true : null;
            }
        });
        assertTrue(panel.isFinishing());
        assertTrue(LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        assertTrue(UserInfo.getInstance().getUserInfo() != null);
    }

    @Test
    public void emptyNumberOrCodeIsRefused() {
        UserLoginActivity passport = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        View root = passport.findViewById(com.youku.usercenter.passport.R.id.passport_root);
        // With no number typed, the first visible button is pressed and the first visible field
        // must show the empty-number error.
        find(root, Button.class).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入手机号", String.valueOf(find(root, EditText.class).getError()));

        find(root, EditText.class).setText("13800007003");
        find(root, Button.class).performClick();
        ShadowLooper.idleMainLooper();
        // Asks for a code to be sent, then confirms with the code field left empty, which must
        // only show a toast.
        passport.findViewById(com.youku.usercenter.passport.R.id.passport_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "请输入验证码".equals(ShadowToast.getTextOfLatestToast()) ? true : null;
            }
        });
        // Refusal means the passport screen stays open and has set no result.
        assertFalse(passport.isFinishing());
        assertNull(shadowOf(passport).getResultIntent());
    }

    /** Goes through the passport screen that the caller started, with a number and a code. */
    private static Intent signInByPassport(Activity caller, String mobile) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Robolectric records a start-for-result intent in both queues. Popping the plain queue
        // too keeps a later getNextStartedActivity, such as the wait for home, from returning this
        // passport intent.
        shadowOf(caller).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
        final UserLoginActivity passport = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        View root = passport.findViewById(com.youku.usercenter.passport.R.id.passport_root);
        // The first visible edit text is the number field, and the first visible button asks for
        // the code.
        find(root, EditText.class).setText(mobile);
        find(root, Button.class).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) passport.findViewById(com.youku.usercenter.passport.R.id.passport_sms_code)).setText("123456");
        passport.findViewById(com.youku.usercenter.passport.R.id.passport_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return passport.isFinishing() ? true : null;
            }
        });
        // The intent the caller started is returned, not the passport's result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(passport).getResultCode());
        return intent;
    }

    /**
     * A depth-first search that returns the first view of the type for which isShown is true.
     * isShown needs the view and all its ancestors to be visible, so hidden fields are skipped.
     * Returns null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper until the answer is not null, for at most ten seconds. */
    static <T> T waitFor(Callable<T> answer) {
        // The limit is wall-clock time, because the answers come from the server's threads and not
        // only from the looper.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                T value = answer.call();
                if (value != null) {
                    return value;
                }
                // Sleeping between rounds lets background threads deliver before the looper is
                // idled again.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the answer becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }
}
