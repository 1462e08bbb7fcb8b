/*
 * Starts HomeActivityV3 with the intent LobbyTests.launcherIntent returns, the way the launcher
 * routes a later start. The tests check the tab bar, leaving with back, the start actions carried
 * in the intent's extras, publishing, the followed-anchors popup, the message tab and the advert.
 * Each test signs in a seeded user first, then waits on server answers with LobbyTests.until,
 * which idles the main looper for up to 10 s of real time. Robolectric only records the activities
 * the home starts, so tests fetch those intents with nextStarted and build the screens themselves
 * to go further. Statics the tests change are put back afterwards, inside finally blocks where a
 * wait could fail.
 */
package com.youku.lfvideo.app.modules.lobby.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.lfvideo.app.modules.livehouse.model.data.AttentionList_v2;
import com.youku.laifeng.module.room.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.ugc.attention.fragment.LobbyAttentionFragment;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;
import com.youku.laifeng.ugcpub.ui.VideoRecordActivity;
import com.youku.laifeng.usercontent.fragment.UserContentFragment;
import com.youku.lfvideo.app.modules.lobby.dialog.LobbyPublishDialog;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;
import com.youku.laifeng.messagesupport.chat.ShadowPtrFrameLayout;
import com.youku.laifeng.messagesupport.chat.activity.PrivateChatActivity;
import com.youku.laifeng.messagesupport.chat.activity.UnAttentionConversationListActivity;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.messagesupport.model.UserMessageCategoryBean;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagewidget.activity.UserMessageCenterContentActivity2;
import com.youku.laifeng.messagewidget.fragment.UserMessageCategoryFragment;
import com.youku.crazytogether.lobby.components.home.fragment.LobbyHomeFragment;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.splash.activity.AdvertSplashScreenActivity_v2;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen from the app's start: its tab bar, leaving it, and going live. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityV3Test {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; LobbyTests.startServer also points the app's REST base at
        // the local server through a system property.
        LobbyTests.startServer();
    }

    @Test
    public void tabBarSwitchesContentAndBackTwiceLeaves() {
        LobbyTests.login(20001, "viewer");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        // Waits for the home feed to load, shown by the seeded anchor's nickname appearing
        // anywhere under the content area.
        assertTrue(LobbyTests.until(() -> hasText(home.findViewById(R.id.content), "小鹿姐姐")));

        // Each tap must put the matching fragment in place, and shownPages must show only one page
        // drawn at a time.
        assertEquals(LobbyAttentionFragment.class, tap(home, R.id.id_rb_discovery).getClass());
        assertEquals(1, shownPages(home));
        assertEquals(LobbyHomeFragment.class, tap(home, R.id.id_rb_home).getClass());
        assertEquals(1, shownPages(home));
        assertEquals(UserContentFragment.class, tap(home, R.id.id_rb_mine).getClass());
        assertEquals(1, shownPages(home));
        assertEquals(UserMessageCategoryFragment.class, tap(home, R.id.id_rb_msg).getClass());
        assertEquals(1, shownPages(home));
        // The message tab, tapped last, is tab index 2.
        assertEquals(2, home.getCurrentTab());

        // The first back press only shows the exit toast and leaves the screen open; the second
        // one finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.main_exit_tips), ShadowToast.getTextOfLatestToast());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void publishLinkChecksPermissionThenOpensLiveHouse() {
        LobbyTests.login(10001, "小鹿姐姐");
        // Start-action type 2 with the publish link makes the home ask the server for live
        // permission before opening the anchor room.
        Intent intent = new Intent(LobbyTests.launcherIntent()).putExtra("start-action-type", 2)
                .putExtra("start-action-external", "lf://activity/publish");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, intent).setup().get();
        Intent started = LobbyTests.nextStarted(home, ActorLiveHouseActivity.class);
        LFHttpClient.OkHttpResponse<?> permission = (LFHttpClient.OkHttpResponse<?>) started
                .getSerializableExtra(ActorLiveHouseActivity.INTENT_PERMISSION_RESPONSE);
        // The anchor room gets the permission answer itself as an extra; its JSON must name seeded
        // user 10001's room 1001.
        assertEquals(1001, JSON.parseObject(permission.responseData).getIntValue("roomId"));
    }

    @Test
    public void startActionsOpenTheirScreens() {
        LobbyTests.login(20001, "viewer");
        // Type 0 passes a room link, type 7 a bare user id, and type 6 a home link whose params
        // JSON carries the page to open in the web view.
        assertEquals("1001", startWith(0, "lf://room/1001?rt=0", ViewerLiveHouseActivity.class).getStringExtra("intent.room.id"));
        assertEquals(10001, startWith(7, "10001", UserPageActivity.class).getIntExtra("userId", -1));
        // Uri.encode percent-encodes the JSON so it survives as one query parameter.
        assertEquals("http://www.liveshow.example/act", startWith(6, "lf://home?params="
                + Uri.encode("{\"active_url\":\"http://www.liveshow.example/act\"}"), WebViewActivity.class).getStringExtra("intent.webview.url"));
    }

    private static Intent startWith(int type, String external, Class<? extends Activity> screen) {
        // Copies the launcher's intent so its routing extras stay, and adds the start action on
        // top.
        Intent intent = new Intent(LobbyTests.launcherIntent()).putExtra("start-action-type", type)
                .putExtra("start-action-external", external);
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, intent).setup().get();
        Intent started = LobbyTests.nextStarted(home, screen);
        // The link is the failure message, so a failing assertion names the start action that
        // opened nothing; nextStarted returns null after its 10 s wait.
        assertTrue(external, started != null);
        return started;
    }

    @Test
    public void publishWithoutPermissionShowsServerMessage() {
        LobbyTests.login(20001, "viewer");
        Intent intent = new Intent(LobbyTests.launcherIntent()).putExtra("start-action-type", 2)
                .putExtra("start-action-external", "lf://activity/publish");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, intent).setup().get();
        // User 20001 has no live permission, so the server's refusal is shown as a toast instead
        // of opening a room.
        assertTrue(LobbyTests.until(() -> "你还没有开播权限".equals(ShadowToast.getTextOfLatestToast())));
        // The publish button must still be enabled after the refusal, so the user can try again.
        assertTrue(home.findViewById(R.id.id_iv_publish).isEnabled());
    }

    @Test
    public void startFetchesFollowedAnchorsOnceEachAndTellsHowManyAreLive() {
        LobbyTests.login(20001, "viewer");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        // Waits for the server's two followed anchors, then for the popup that tells how many of
        // them are live.
        assertTrue(LobbyTests.until(() -> AttentionList_v2.getInstance().getAnchorList().size() == 2));
        assertTrue(LobbyTests.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        assertTrue(hasText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "你关注的主播有2个正在直播"));

        // A second answer (after a login) replaces the list instead of adding to it.
        BroadCastConst.sendLoginSuccessBroadCast(home, true);
        // The login broadcast triggers another fetch; idle gives its answer 1500 ms of looper and
        // real time to arrive.
        LobbyTests.idle(1500);
        assertEquals(2, AttentionList_v2.getInstance().getAnchorList().size());
        assertEquals(2, CommonSettingRecode.getInstance().getAttentionCount());
    }

    @Test
    public void publishDialogGoesLiveOrRecordsButNotWhileAVideoUploads() {
        LobbyTests.login(10001, "小鹿姐姐");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        // Advances the looper clock past the publish button's tap guard before the first click.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.id_iv_publish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LobbyPublishDialog && dialog.isShowing());

        // While an upload is flagged, the record choice only shows a toast; finally clears the
        // flag so no later test sees it.
        YKUploaderWrapper.getInstance().isLoading = true;
        try {
            dialog.findViewById(R.id.shortVideoImageView).performClick();
            assertEquals("您有小视频正在上传", ShadowToast.getTextOfLatestToast());
        } finally {
            YKUploaderWrapper.getInstance().isLoading = false;
        }
        dialog.findViewById(R.id.shortVideoImageView).performClick();
        // With the flag cleared, the same choice opens the recorder.
        assertTrue(LobbyTests.nextStarted(home, VideoRecordActivity.class) != null);

        // The record click armed the tap guards, so they are cleared and the clock advanced again
        // before the publish button opens a fresh dialog.
        LobbyTests.resetTapGuards();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.id_iv_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sopcastImageView).performClick();
        assertTrue(LobbyTests.nextStarted(home, ActorLiveHouseActivity.class) != null);
    }

    /** Signs in with the session as a start restores it (its stoken); the start then makes the notification manager. */
    private static void loginWithSession(long uid, String nickName) throws Exception {
        LobbyTests.login(uid, nickName);
        // Gives the client a session token as a restored start would, which makes the start create
        // the notification manager.
        LFHttpClient.getInstance().setSTokenAndYktk("st-" + uid, "yk-" + uid, -1);
        // A manager left by an earlier test belongs to another application.
        Field manager = NotifyBoxManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            // The old manager is unregistered from the bus before it is dropped, so it stops
            // receiving this test's events.
            EventBus.getDefault().unregister(manager.get(null));
            manager.set(null, null);
        }
    }

    @Test
    public void unreadNotificationsShowOnTheMessageTab() throws Exception {
        loginWithSession(20001, "viewer");
        try {
            HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
            TextView badge = (TextView) home.findViewById(R.id.textBadgeTabMessage);
            // The badge must be visible and hold a positive count without a leading zero: "3" or
            // "12" pass, "0" or "" do not.
            assertTrue(LobbyTests.until(() -> badge.isShown() && badge.getText().toString().matches("[1-9][0-9]*")));
        } finally {
            // Resets the session tokens even when the wait fails, so later tests start without
            // 20002's session.
            LFHttpClient.getInstance().setSTokenAndYktk("", "", -1);
        }
    }

    @Test
    @Config(shadows = ShadowPtrFrameLayout.class, instrumentedPackages = "in.srain.cube.views.ptr")
    public void messageTabListsNoticeCategoriesAndChatsAndOpensThem() throws Exception {
        // Seeded for 20002: two official notices and a service notice, none read; 20002 follows 10001, not 10003.
        loginWithSession(20002, "夜猫子");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        try {
            tap(home, R.id.id_rb_msg);
            ListView categories = (ListView) home.findViewById(R.id.msg_category_lv);
            // The category rows come from the server; the wait ends when both notice rows show the
            // seeded unread counts.
            assertTrue(LobbyTests.until(() -> unread(categories, "官方消息") == 2 && unread(categories, "服务通知") == 1));

            // The click passes no row view and id 0; position looks up the row by its title.
            categories.performItemClick(null, position(categories, "官方消息"), 0);
            Intent started = LobbyTests.nextStarted(home, UserMessageCenterContentActivity2.class);
            ListView notices = (ListView) Robolectric.buildActivity(UserMessageCenterContentActivity2.class, started)
                    .setup().get().findViewById(R.id.listView_id);
            // The notices list is wrapped with header or footer views, so the count is taken from
            // the wrapped adapter.
            assertTrue(LobbyTests.until(() -> ((HeaderViewListAdapter) notices.getAdapter()).getWrappedAdapter().getCount() == 2));
            // Opening the official notices marks them read, which clears only that row; the
            // service notice stays unread.
            assertTrue(LobbyTests.until(() -> unread(categories, "官方消息") == 0));
            assertEquals(1, unread(categories, "服务通知"));

            ChatTestSupport.sendAs(10003, 20002, "hi");
            ChatTestSupport.sendAs(10001, 20002, "see you");
            // A message from 10003, who is not followed, is counted in the unfollowed row, while
            // one from followed 10001 gets its own row titled with the nickname.
            assertTrue(LobbyTests.until(() -> unread(categories, "未关注人消息") == 1 && unread(categories, "小鹿姐姐") == 1));
            categories.performItemClick(null, position(categories, "未关注人消息"), 0);
            assertTrue(LobbyTests.nextStarted(home, UnAttentionConversationListActivity.class) != null);
            categories.performItemClick(null, position(categories, "小鹿姐姐"), 0);
            // The followed sender's row opens a private chat aimed at that sender's id.
            assertEquals("10001", LobbyTests.nextStarted(home, PrivateChatActivity.class)
                    .getStringExtra(PrivateChatActivity.INTENT_KEY_TARGET_USER_ID));
        } finally {
            // The IM store outlives the test: the chats it received go.
            EventBus.getDefault().post(new IM_Events.IM_Message_DELETE_CONVERSATION("10003", 0, 0));
            EventBus.getDefault().post(new IM_Events.IM_Message_DELETE_CONVERSATION("10001", 0, 0));
            // Runs the bus's main-thread deliveries of the two deletions before signing out of
            // chat.
            ShadowLooper.idleMainLooper();
            ChatTestSupport.logout();
            // Signed out, 20002's notices stop coming; what the screens are still told reaches them
            // before the test ends (the looper's queue does not outlive it).
            EventBus.getDefault().post(new LoginEvent.Logout_Change_Event());
            // Waits until the logout event has torn down the manager's dynamic message part.
            assertTrue(LobbyTests.until(() -> NotifyBoxManager.getInstance(home).getDynamicMessagManagerInstance() == null));
            // Idle lets what the screens were still told arrive before the test ends, as the
            // comment above requires.
            LobbyTests.idle(1000);
            // 20002's start opens its shared room, which arms the links' tap guard.
            LobbyTests.resetTapGuards();
        }
    }

    /**
     * Linear scan by exact title; the first matching row wins and -1 means no such row yet.
     */
    private static int position(ListView categories, String title) {
        for (int i = 0; i < categories.getCount(); i++) {
            if (title.equals(((UserMessageCategoryBean) categories.getItemAtPosition(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** The unread count of the row with the title, -1 while there is none. */
    private static long unread(ListView categories, String title) {
        int position = position(categories, title);
        // A missing row gives -1, so waits on a row that has not loaded yet keep polling.
        return position < 0 ? -1 : ((UserMessageCategoryBean) categories.getItemAtPosition(position)).count;
    }

    @Test
    public void theAdvertOfTheLastStartRunsFirstItsSkipEndsItAndATapOnItOpensItsRoom() {
        LobbyTests.login(20001, "viewer");
        // The first start only fetches the advert; the wait holds until the advert screen reports
        // that it has one to play.
        Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup();
        assertTrue(LobbyTests.until(AdvertSplashScreenActivity_v2::needPlayAdv));

        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        // On the next start the home opens the advert for a result before anything else.
        ShadowActivity.IntentForResult advert = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AdvertSplashScreenActivity_v2.class.getName(), advert.intent.getComponent().getClassName());
        // The first instance is skipped: the skip ends it with result code 0.
        AdvertSplashScreenActivity_v2 skipped = Robolectric.buildActivity(AdvertSplashScreenActivity_v2.class, advert.intent).setup().get();
        assertFalse(skipped.isFinishing());
        skipped.findViewById(R.id.tv_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(skipped.isFinishing());
        assertEquals(0, Shadows.shadowOf(skipped).getResultCode());
        // A second instance from the same intent must show the advert image; a tap on it sets
        // result code 1.
        AdvertSplashScreenActivity_v2 screen = Robolectric.buildActivity(AdvertSplashScreenActivity_v2.class, advert.intent).setup().get();
        assertTrue(((ImageView) screen.findViewById(R.id.imageView_id)).getDrawable() != null);
        screen.findViewById(R.id.imageView_id).performClick();
        ShadowActivity shown = Shadows.shadowOf(screen);
        assertEquals(1, shown.getResultCode());

        // That result is fed back to the home, which then opens the advert's room, 1001.
        Shadows.shadowOf(home).receiveResult(advert.intent, shown.getResultCode(), shown.getResultIntent());
        assertEquals("1001", LobbyTests.nextStarted(home, ViewerLiveHouseActivity.class).getStringExtra("intent.room.id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void tabLabelsReadWhole() {
        LobbyTests.login(20001, "viewer");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        for (int id : new int[] {R.id.id_rb_home, R.id.id_rb_discovery, R.id.id_rb_msg, R.id.id_rb_mine}) {
            TextView tab = (TextView) home.findViewById(id);
            // A label reads whole when its top padding, text layout height and bottom padding
            // together fit in the view's height.
            assertTrue(tab.getCompoundPaddingTop() + tab.getLayout().getHeight() + tab.getCompoundPaddingBottom() <= tab.getHeight());
        }
        // The short-video label comes with the tabs strip's data, so the check waits for it, then
        // requires it on a single line.
        assertTrue(LobbyTests.until(() -> textView(home.findViewById(R.id.tabs), "小视频") != null));
        assertEquals(1, textView(home.findViewById(R.id.tabs), "小视频").getLineCount());
    }

    private static Fragment tap(HomeActivityV3 home, int buttonId) {
        // Spaces clicks by 600 ms of looper time, the clock the tap guards compare against; the
        // idle after the click lets the fragment transaction run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        home.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        // Null when the content area holds no fragment; otherwise the pager fragment tagged
        // "android:switcher:" plus the content id plus the button id, so page item ids are the
        // button ids.
        return home.getSupportFragmentManager().findFragmentById(R.id.content) == null ? null
                : home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":" + buttonId);
    }

    /** How many tab pages are drawn in the content area. */
    private static int shownPages(HomeActivityV3 home) {
        // Counts only visible direct children, so pages kept but hidden are not counted.
        ViewGroup content = (ViewGroup) home.findViewById(R.id.content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    static boolean hasText(View view, String text) {
        return textView(view, text) != null;
    }

    /**
     * Depth-first search that checks the view before its children, in child order, and matches
     * only the whole text exactly; returns the first match or null.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
