/*
 * Sends links the way the screens do, as AppProtocolEvent or AppInnerProtocolEvent on the default
 * EventBus with a host activity. It then checks the intent the host's shadow records, or the toast
 * shown. Each test signs in as 20001 and gets a new plain host. The open and openOrToast helpers
 * first advance the looper 1.1 s, because a link within a second of the previous one is dropped
 * and that time carries over between tests.
 */
package com.youku.lfvideo.app.application.manager;

import android.app.Activity;
import android.content.Intent;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.module.room.replay.activity.ReplayActivity;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.laifeng.ugcpub.ui.PictureEntryActivity;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.user.activity.ReportActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Links posted as the screens post them, through the app's Router, to the screen each opens. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Recreated for each test; events carry it, so the screens they start are recorded on its
     * shadow.
     */
    private Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Before
    public void signIn() {
        LobbyTests.login(20001, "viewer");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachKnownLinkOpensItsScreen() {
        Intent room = open("lf://room/1001?rt=0", ViewerLiveHouseActivity.class);
        assertEquals("1001", room.getStringExtra("intent.room.id"));
        assertEquals("actor", room.getStringExtra("intent.data.come.in.room.roles"));
        assertFalse(room.getStringExtra("intent.room.ekey").isEmpty());
        // Without "rt" the room's type comes from the server: 1003 is a multi-anchor room.
        assertEquals("1003", open("garbeto://room/1003", MultiBroadcastActivity.class).getStringExtra("intent.room.id"));
        // Room 1002 without rt opens the same screen as 1001, but with the people role.
        assertEquals("people", open("lf://room/1002", ViewerLiveHouseActivity.class).getStringExtra("intent.data.come.in.room.roles"));
        assertEquals("5001", open("lf://replay/5001?rt=0", ReplayActivity.class).getStringExtra("intent.replay.data.id"));
        // The -1 default shows up a missing userId extra.
        assertEquals(10001, open("garbeto://someonepage/10001", UserPageActivity.class).getIntExtra("userId", -1));
        open("garbeto://shortvideo/301", SVRoomActivity.class);
        open("http://www.liveshow.example/act", WebViewActivity.class);
        open("lf://ugc_publish_entry", PictureEntryActivity.class);

        Map<String, String> report = new HashMap<>();
        report.put("isroom", "true");
        report.put("content", "spam");
        // Posted straight after the last open with no 1.1 s wait, and still expected to start the
        // report screen with the map's content as an extra.
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(host, "lf://report", report));
        assertEquals("spam", LobbyTests.nextStarted(host, ReportActivity.class).getStringExtra("content"));
    }

    @Test
    public void badLinksOpenNothingAndSaySo() {
        // The cases in order are an rt the app does not know, a room the server does not have, a
        // non-numeric room id, an unsupported replay rt and a non-numeric replay id; each must
        // show its own toast and start nothing.
        assertNull(openOrToast("lf://room/1001?rt=5", "新的直播类型，需升级APP最新版本才能进入哦。"));
        assertNull(openOrToast("lf://room/9999", "房间不存在"));
        assertNull(openOrToast("lf://room/abc", "房间跳转失败"));
        assertNull(openOrToast("lf://replay/5001?rt=3", "暂不支持播放该类型的回放"));
        assertNull(openOrToast("lf://replay/abc?rt=0", "回放ID不能为空！"));
        // An unknown inner page starts nothing, and no toast is checked for it.
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(host, "lf://nosuchpage"));
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aSecondLinkWithinASecondIsDropped() {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(host, "lf://room/1001?rt=0"));
        // Posted at the same looper time as the first link, so it falls inside the one-second
        // window and is dropped.
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(host, "lf://room/1002?rt=8"));
        assertEquals("1001", Shadows.shadowOf(host).getNextStartedActivity().getStringExtra("intent.room.id"));
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }

    private Intent open(String link, Class<? extends Activity> screen) {
        // 1.1 s is just past the one-second window counted from the previous link.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(host, link));
        // nextStarted looks for the next intent for the given screen class; if none comes, the
        // link is the failure message.
        Intent started = LobbyTests.nextStarted(host, screen);
        assertTrue(link, started != null);
        return started;
    }

    private Intent openOrToast(String link, String toast) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(host, link));
        // Waits through LobbyTests.until for this exact toast text; callers expect the returned
        // next intent to be null.
        assertTrue(link, LobbyTests.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        return Shadows.shadowOf(host).getNextStartedActivity();
    }
}
