/*
 * Logs in user 10002, opens home from the launcher intent and waits for the sign-in dialog.
 * Signing in must show the one-day tag once the server answers. Closing must dismiss the dialog
 * and leave a timestamp for the user in the local sign-in database. A second home, idled for 1.5
 * s, must not show a new dialog: the latest dialog must still be the first one.
 */
package com.youku.lfvideo.app.modules.ugc.signIn.dialog;

import android.app.Dialog;

import com.youku.lfvideo.app.components.db.signIn.SignInUserInfoDB;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.core.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The daily sign-in that the home screen offers once a day. */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void homeOffersSignInOnceAndTheServerKeepsTheDay() {
        LobbyTests.login(10002, "阿杰");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        assertTrue(LobbyTests.until(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sign_in_dialog_sigin_in_button).performClick();
        // The tag is hidden right after the click and appears only when the server's answer
        // arrives, which the next line waits for.
        assertFalse(dialog.findViewById(R.id.sign_one_day_tag).isShown());
        assertTrue(LobbyTests.until(() -> dialog.findViewById(R.id.sign_one_day_tag).isShown()));
        dialog.findViewById(R.id.sign_in_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        // The local record of the day is what a later home screen can check for an existing
        // sign-in.
        assertNotNull(SignInUserInfoDB.getInstance(RuntimeEnvironment.getApplication()).queryTimeStampById(10002));

        // Signed today: a new home screen does not offer it again.
        HomeActivityV3 again = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        LobbyTests.idle(1500);
        // Compared by identity, because any new dialog would replace the latest one that
        // ShadowDialog reports.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
