package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.lfvideo.app.modules.lobby.LobbyTests;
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
import org.robolectric.shadows.ShadowToast;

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
        assertTrue(LobbyTests.until(() -> ((TextView) edit.findViewById(R.id.user_uid)).getText().toString().equals(String.valueOf(uid))));
        return edit;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void rename(UserDataNewActivity edit, String name) {
        edit.findViewById(R.id.nickname_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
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
        Intent pick = LobbyTests.nextStarted(edit, UserCityActivity.class);
        UserCityActivity city = Robolectric.buildActivity(UserCityActivity.class, pick).setup().get();
        ListView list = (ListView) city.findViewById(R.id.cityListView);
        int shanghai = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("上海".equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                shanghai = i;
            }
        }
        list.performItemClick(null, shanghai, shanghai);
        assertTrue(LobbyTests.until(city::isFinishing));
        assertEquals(UserDataNewActivity.SET_CITY_RESULT_CODE_OK, Shadows.shadowOf(city).getResultCode());
        Shadows.shadowOf(edit).receiveResult(pick, Shadows.shadowOf(city).getResultCode(), Shadows.shadowOf(city).getResultIntent());
        assertEquals("上海", text(edit, R.id.user_city));

        UserDataNewActivity reopened = open(20002);
        assertEquals("夜猫子2号", text(reopened, R.id.user_nickname));
        assertEquals("上海", text(reopened, R.id.user_city));
    }

    @Test
    public void emptyNicknameIsRefusedWithoutAsking() {
        LobbyTests.login(20001, "看客小王");
        UserDataNewActivity edit = open(20001);
        rename(edit, "");
        assertTrue(LobbyTests.until(() -> "用户名不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("看客小王", text(edit, R.id.user_nickname));
    }
}
