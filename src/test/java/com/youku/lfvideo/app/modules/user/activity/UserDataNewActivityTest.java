/*
 * Exercises the profile editor against the shared local server. Helpers open the editor for a uid
 * and wait for its uid field, fill the nickname dialog, answer the two gender dialogs and find a
 * DatePicker by walking a dialog's views. Tests change the nickname and city, the gender and
 * birthday, and the avatar, reopening the screen to confirm the server kept them. Another test
 * covers the city list's located-city row, with a location fed in through a system property. Taps
 * are spaced with LobbyTests.idle because the screen ignores a second tap within a second.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.ui.PictureVideoGridActivity;
import com.youku.laifeng.usercontent.fragment.UserContentFragment;
import com.youku.laifeng.usercontent.fragment.UserContentFragmentTest;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.lobby.location.model.SortModel;
import com.youku.lfvideo.core.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing one's profile: nickname and city go to the server and are there on reopening. */
@RunWith(RobolectricTestRunner.class)
public class UserDataNewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    private static UserDataNewActivity open(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDataNewActivity.class)
                .putExtra("intent.user_id_userpage", (int) uid);
        final UserDataNewActivity edit = Robolectric.buildActivity(UserDataNewActivity.class, intent).setup().get();
        // The profile loads asynchronously. Waiting until the uid field shows the requested uid
        // means later reads see loaded data.
        assertTrue(LobbyTests.until(() -> ((TextView) edit.findViewById(R.id.user_uid)).getText().toString().equals(String.valueOf(uid))));
        return edit;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void rename(UserDataNewActivity edit, String name) {
        edit.findViewById(R.id.nickname_layout).performClick();
        // The nickname row opens an AlertDialog, which the shadow returns as the latest one. Its
        // edit_id field gets the name, and the positive button submits it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_id)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void nicknameAndCityAreKeptOnTheServer() {
        LobbyTests.login(20002, "夜猫子");
        UserDataNewActivity edit = open(20002);
        rename(edit, "夜猫子2号");
        assertTrue(LobbyTests.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));

        LobbyTests.idle(1100); // the screen ignores a second tap within a second
        edit.findViewById(R.id.city_layout).performClick();
        // The editor starts the city picker for a result. The recorded intent is kept because the
        // result must be delivered against it.
        Intent pick = LobbyTests.nextStarted(edit, UserCityActivity.class);
        UserCityActivity city = Robolectric.buildActivity(UserCityActivity.class, pick).setup().get();
        ListView list = (ListView) city.findViewById(R.id.cityListView);
        int shanghai = -1;
        // Keeps the index of the last row named 上海, and -1 stays if none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("上海".equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                shanghai = i;
            }
        }
        list.performItemClick(null, shanghai, shanghai);
        // The city screen finishes after the pick, so finishing is polled rather than checked
        // once.
        assertTrue(LobbyTests.until(city::isFinishing));
        assertEquals(UserDataNewActivity.SET_CITY_RESULT_CODE_OK, Shadows.shadowOf(city).getResultCode());
        // Robolectric does not pass results between activities by itself. The city screen's result
        // code and intent are handed to the editor for the original request intent.
        Shadows.shadowOf(edit).receiveResult(pick, Shadows.shadowOf(city).getResultCode(), Shadows.shadowOf(city).getResultIntent());
        assertEquals("上海", text(edit, R.id.user_city));

        // Reopened the app's way: the "mine" tab's header, then its edit link.
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        // openMine, from the user content tests, shows the "mine" tab fragment on the home screen.
        UserContentFragment mine = UserContentFragmentTest.openMine(home);
        final TextView header = (TextView) mine.getView().findViewById(com.youku.laifeng.usercontent.R.id.user_name);
        // The header's name comes from the server, so it shows the new nickname only once the
        // rename has reached it.
        assertTrue(LobbyTests.until(() -> "夜猫子2号".equals(header.getText().toString())));
        mine.getView().findViewById(com.youku.laifeng.usercontent.R.id.user_info_edit).performClick();
        final UserDataNewActivity reopened = Robolectric.buildActivity(UserDataNewActivity.class,
                LobbyTests.nextStarted(home, UserDataNewActivity.class)).setup().get();
        // A new editor re-reads the profile, so seeing both values here shows the server kept
        // them.
        assertTrue(LobbyTests.until(() -> "夜猫子2号".equals(text(reopened, R.id.user_nickname))));
        assertEquals("上海", text(reopened, R.id.user_city));
    }

    @Test
    public void aLocatedCityOutsideTheListIsLocatedAgainOnATap() {
        // The setting is a comma-separated fix: latitude, longitude, city and one further field.
        // The city 巴黎 is outside the list, so the row is expected to read 定位失败.
        System.setProperty(LocationManagerProxy.LOCATION_SETTING, "48.85,2.35,巴黎,0");
        try {
            UserCityActivity city = Robolectric.buildActivity(UserCityActivity.class).setup().get();
            // Runs the posted location work before the row is read.
            ShadowLooper.idleMainLooper();
            TextView located = (TextView) city.findViewById(R.id.gpsCityName);
            assertEquals("定位失败", located.getText().toString());
            city.findViewById(R.id.gpsCityLayout).performClick();
            // The tap starts locating again. After the looper runs, only the row's visibility is
            // checked.
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, located.getVisibility());
        } finally {
            // Cleared in finally so that other tests get no fixed location even when an assertion
            // fails.
            System.clearProperty(LocationManagerProxy.LOCATION_SETTING);
        }
    }

    /** Confirms the once-only notice, picks the given gender and confirms. */
    private static void chooseGender(UserDataNewActivity edit, int radio) {
        // Waits past the one-second tap guard, since the previous step may have been a tap on this
        // screen.
        LobbyTests.idle(1100);
        edit.findViewById(R.id.gender_layout).performClick();
        // The first dialog is the once-only notice, and its positive button leads to the choice
        // dialog. The choice dialog is fetched after a 100 ms idle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LobbyTests.idle(100);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) choice.findViewById(radio)).setChecked(true);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search for the first DatePicker, returning null if there is none. A view that is
     * not a ViewGroup ends the loop at once through the instanceof test.
     */
    private static DatePicker findPicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker picker = findPicker(((ViewGroup) view).getChildAt(i));
            if (picker != null) {
                return picker;
            }
        }
        return null;
    }

    @Test
    public void genderChangesOnceAndBirthdayIsKept() {
        LobbyTests.login(20002, "夜猫子");
        final UserDataNewActivity edit = open(20002);
        assertEquals("女", text(edit, R.id.user_gender));
        chooseGender(edit, R.id.male);
        assertTrue(LobbyTests.until(() -> "男".equals(text(edit, R.id.user_gender))));
        // Clears toasts so the null check below sees only what the second attempt raises.
        ShadowToast.reset();
        chooseGender(edit, R.id.female);
        LobbyTests.idle(500);
        // Gender changes only once. The second choice gives no toast within 500 ms, and the cached
        // user keeps "0", the value the test expects after the switch to 男.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("0", UserInfo.getInstance().getUserInfo().getGender());

        LobbyTests.idle(1100);
        edit.findViewById(R.id.birthday_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so month 4 is May and the field is expected to read
        // 2000-05-20.
        findPicker(dialog.getWindow().getDecorView()).updateDate(2000, 4, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LobbyTests.until(() -> "2000-05-20".equals(text(edit, R.id.user_birthday))));

        // A fresh editor reads gender and birthday back from the server.
        UserDataNewActivity reopened = open(20002);
        assertEquals("男", text(reopened, R.id.user_gender));
        assertEquals("2000-05-20", text(reopened, R.id.user_birthday));
    }

    @Test
    public void pickedAndCroppedAvatarIsUploaded() throws Exception {
        LobbyTests.login(20001, "看客小王");
        UserDataNewActivity edit = open(20001);
        edit.findViewById(R.id.user_avatar_layout).performClick();
        // The avatar row starts the picture grid. Its selection comes back through the callback
        // held by PictureConfig, so the test calls onSelectSuccess itself.
        assertTrue(LobbyTests.nextStarted(edit, PictureVideoGridActivity.class) != null);
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        // Writes an 800x800 JPEG into the cache dir so the editor has a real file to hand on for
        // cropping.
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        PictureConfig.getPictureConfig().getResultCallback()
                .onSelectSuccess(Collections.singletonList(new LocalMedia(picked.getPath(), 0, 0, 1)));

        // After a selection, the editor starts the crop action and names the output file's Uri in
        // the 'output' extra.
        Intent crop = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen writes the 600x600 square where it is asked to.
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        // RESULT_OK with an empty intent. The editor is expected to read the cropped image from
        // the output file it named and upload it.
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(LobbyTests.until(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The stored face URL contains the uid after /face/, e.g. /face/20001-.
        assertTrue(UserInfo.getInstance().getUserInfo().getFaceUrl().contains("/face/20001-"));
    }

    @Test
    public void emptyNicknameIsRefusedWithoutAsking() {
        LobbyTests.login(20001, "看客小王");
        UserDataNewActivity edit = open(20001);
        // An empty name is refused with a toast, and the shown nickname and city stay as loaded.
        rename(edit, "");
        assertTrue(LobbyTests.until(() -> "用户名不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("看客小王", text(edit, R.id.user_nickname));
        assertEquals("上海", text(edit, R.id.user_city));
    }
}
