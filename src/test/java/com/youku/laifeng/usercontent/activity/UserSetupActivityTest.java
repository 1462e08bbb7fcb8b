/*
 * Tests the settings screen opened from the home screen's mine tab against the shared lobby
 * server. openSettings logs in, opens the mine tab, taps its header and then the settings row, and
 * builds UserSetupActivity from the intent that row started. Each toggle is confirmed by a success
 * toast and then by opening the screen again, and each privacy test switches its setting back at
 * the end. The other tests block a user over HTTP and look for that user in the blacklist, and log
 * out through the confirm dialog.
 */
package com.youku.laifeng.usercontent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.usercontent.R;
import com.youku.laifeng.usercontent.fragment.UserContentFragment;
import com.youku.laifeng.usercontent.fragment.UserContentFragmentTest;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings from the "mine" tab: a setting kept on the server, and logging out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserSetupActivityTest {

    /**
     * Started once for the class; a toggle flipped in one test stays on the server until it is
     * flipped back.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    /** The settings screen as the "mine" tab's row opens it, once the tab has the server's profile. */
    private static UserSetupActivity openSettings(long uid, String name) {
        LobbyTests.login(uid, name);
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        UserContentFragment mine = UserContentFragmentTest.openMine(home);
        mine.getView().findViewById(R.id.lf_homepage_textview).performClick();
        // Idles longer than the list tests' 300, so the tab already holds the server's profile
        // when the settings row builds its intent.
        LobbyTests.idle(1000);
        home.findViewById(R.id.my_setting_layout).performClick();
        Intent intent = LobbyTests.nextStarted(home, UserSetupActivity.class);
        return Robolectric.buildActivity(UserSetupActivity.class, intent).setup().get();
    }

    /**
     * Recorded toasts are reset first, so a success toast left by an earlier toggle cannot satisfy
     * the wait.
     */
    private static void toggleFanPrivacy(UserSetupActivity settings) {
        ShadowToast.reset();
        settings.findViewById(R.id.id_slid_btn_privacy).performClick();
        assertTrue(LobbyTests.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void hidingFansIsKeptOnTheServer() {
        UserSetupActivity settings = openSettings(10002, "阿杰");
        // The fan privacy extra is 0 in the intent the row built; after one toggle and a reopen it
        // must read 1, and the second toggle sets it back for later runs.
        assertEquals(0, settings.getIntent().getIntExtra(UserSetupActivity.ATT_PRIVACY, -1));
        toggleFanPrivacy(settings);

        UserSetupActivity reopened = openSettings(10002, "阿杰");
        assertEquals(1, reopened.getIntent().getIntExtra(UserSetupActivity.ATT_PRIVACY, -1));
        toggleFanPrivacy(reopened);
    }

    @Test
    public void messagesOnlyFromFollowedUsersIsReadBackFromTheServer() {
        UserSetupActivity settings = openSettings(10003, "糖糖");
        ShadowToast.reset();
        settings.findViewById(R.id.id_slid_btn_private).performClick();
        assertTrue(LobbyTests.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        // Turning the setting on also stores it locally, as getIMPrivate shows right after the
        // success toast.
        assertTrue(SharedPreferencesUtil.getInstance().getIMPrivate());

        // The local flag is cleared before reopening, so a true value afterwards can only have
        // been read back from the server.
        SharedPreferencesUtil.getInstance().setIMPrivate(false);
        UserSetupActivity reopened = openSettings(10003, "糖糖");
        assertTrue(LobbyTests.until(() -> SharedPreferencesUtil.getInstance().getIMPrivate()));
        ShadowToast.reset();
        // Toggled off again, which both resets the server and clears the local flag.
        reopened.findViewById(R.id.id_slid_btn_private).performClick();
        assertTrue(LobbyTests.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(SharedPreferencesUtil.getInstance().getIMPrivate());
    }

    @Test
    public void blacklistShowsTheBlockedUserAndAboutOpens() {
        UserSetupActivity settings = openSettings(20002, "夜猫子");
        final boolean[] blocked = new boolean[1];
        // User 20002 blocks 10003 directly over HTTP, and the test waits for success so the
        // blacklist has an entry before the blacklist screen is opened.
        LFHttpClient.getInstance().post(settings, RestAPI.getInstance().LF_POST_FAN_BLACK_ADD,
                new LFHttpClient.ParamsBuilder().add("targetUser", 10003).build(), new LFHttpClient.RequestListener<String>() {
                    @Override public void onCompleted(LFHttpClient.OkHttpResponse<String> response) { blocked[0] = response.isSuccess(); }
                    @Override public void onException(LFHttpClient.OkHttpResponse<String> response) { }
                });
        assertTrue(LobbyTests.until(() -> blocked[0]));

        settings.findViewById(R.id.blacklist_layout).performClick();
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class,
                LobbyTests.nextStarted(settings, BlackListActivity.class)).setup().get();
        final ListView list = (ListView) blacklist.findViewById(R.id.user_list);
        // Reuses the user-id scan from the list tests; the blocked user only needs to appear
        // somewhere in the list.
        assertTrue(LobbyTests.until(() -> UserListActivityTest.rowOf(list, 10003) >= 0));

        settings.findViewById(R.id.about_layout).performClick();
        // For the about screen, setup is the whole check: it must start and build without
        // throwing.
        Robolectric.buildActivity(AboutActivity.class, LobbyTests.nextStarted(settings, AboutActivity.class)).setup();
    }

    @Test
    public void logoutBlanksTheLoginAndOpensTheLoginScreen() {
        UserSetupActivity settings = openSettings(20001, "看客小王");
        settings.findViewById(R.id.logout_layout).performClick();
        // The logout click shows a confirm dialog, taken here as the latest AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirming "确定" is the dialog's left (negative) button.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Confirming must do four things: start the login screen, finish settings, clear the
        // stored login flag and empty the HTTP client's base cookie.
        assertNotNull(LobbyTests.nextStarted(settings, LoginActivity.class));
        assertTrue(settings.isFinishing());
        assertFalse(LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals("", LFHttpClient.getInstance().getBaseCookie());
    }
}
