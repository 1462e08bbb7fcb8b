/*
 * Tests the viewer's actions in the show room against servers started once for the class: praise,
 * follow, share, report, the rank pages, recharge from the gift panel and buying a guard from the
 * room's web page. Each test logs in and enters a room through RoomTestSupport. Each condition
 * goes to await as a lambda, and the test asserts what await returns. Activities started from the
 * application are taken from its queue with next(). Any state a test changes on the server, such
 * as a follow or a coin balance, is restored in a finally block.
 */
package com.youku.laifeng.module.room.livehouse.viewer.show;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.recharge.activity.RechargeActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.app.modules.livehouse.activity.BuyGuardActivityV2;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.lfvideo.app.application.manager.EnterRoomLogic;
import com.youku.lfvideo.app.modules.livehouse.activity.LiveRoomActivityNew;
import com.youku.lfvideo.app.modules.livehouse.parts.PopConsumeActivity;
import com.youku.lfvideo.app.modules.user.activity.ReportActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What a viewer does to the show room besides chat and gifts: praise, follow, share, report, links, guards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class RoomActionsTest {

    /**
     * Static and run once for the class, so the tests share servers and their state.
     */
    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    /**
     * Each test leaves its room, so the next test starts outside one.
     */
    @After
    public void leaveRoom() {
        leave();
    }

    /** Hears the room's praise as every member gets it. */
    public static class PraiseHeard {
        volatile String args;

        public void onEvent(ImDownEvents.UserOtherPraiseResponseEvent event) {
            args = event.args;
        }
    }

    @Test
    public void praiseGoesToTheRoomAndFollowToTheServer() throws Exception {
        login(10003, "糖糖");
        final ViewerLiveHouseActivity room = enter(1001).get();
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));
        final PraiseHeard heard = new PraiseHeard();
        EventBus.getDefault().register(heard);
        try {
            // Praise is clicked again on each poll until the room's praise event comes back. Its
            // args must name the sender, "10003".
            assertTrue(await(() -> {
                room.findViewById(R.id.bottomPraise).performClick();
                return heard.args != null;
            }));
            assertTrue(heard.args, heard.args.contains("\"10003\""));
        } finally {
            EventBus.getDefault().unregister(heard);
        }

        // Following hides the button, and the server's room info then reports attention true. The
        // finally block unfollows anchor 10001 of room 1001, so later tests find the follow
        // undone.
        final View follow = room.findViewById(R.id.watcherFollow);
        assertTrue(await(() -> follow.isShown()));
        try {
            follow.performClick();
            assertTrue(await(() -> !follow.isShown()));
            assertTrue(await(() -> Boolean.TRUE.equals(followsAnchor(room))));
        } finally {
            NewUserCardActivity.follow(room, 10001, 1001, false, following -> { });
            assertTrue(await(() -> Boolean.FALSE.equals(followsAnchor(room))));
        }
    }

    @Test
    public void shareReportAndLinksOpenTheirScreens() throws Exception {
        login(20001, "看客小王");
        final ViewerLiveHouseActivity room = enter(1001).get();
        // Share is clicked on each poll until the share dialog with its Sina button shows.
        assertTrue(await(() -> {
            click(room, "分享");
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lf_share_sina) != null;
        }));
        ShadowDialog.getLatestDialog().dismiss();

        room.findViewById(R.id.watcherMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.moreReport).performClick();
        Intent report = next();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the room id as its name extra.
        assertEquals("1001", report.getStringExtra("name"));

        // The viewer count opens the two rank pages.
        room.findViewById(R.id.watcherNumbers).performClick();
        Intent ranks = next();
        assertEquals(PopConsumeActivity.class.getName(), ranks.getComponent().getClassName());
        PopConsumeActivity pages = Robolectric.buildActivity(PopConsumeActivity.class, ranks).setup().get();
        PagerAdapter tabs = ((ViewPager) pages.findViewById(R.id.interactViewpager)).getAdapter();
        // The two tab titles are joined into one string, "消费" then "人气".
        assertEquals("消费人气", "" + tabs.getPageTitle(0) + tabs.getPageTitle(1));

        click(room, "礼物");
        // The gift panel is a popup window. Its recharge button opens RechargeActivity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gift_recharge_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aGuardBoughtFromTheRoomsWebPageJoinsTheGuardiansTab() throws Exception {
        login(20001, "看客小王");
        // 阿杰's fan room, left open behind his show room: its guardians tab.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Room 1005 is opened as type 3 from a plain host activity. The intent that host fired is
        // built into the fan room activity.
        EnterRoomLogic.getInstance().jumpToActivityByRoomType(host, "1005", "", "", 3, "", 0, null, 0);
        ActivityController<LiveRoomActivityNew> fans = Robolectric.buildActivity(LiveRoomActivityNew.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup();
        // The buyer's record on the server and the original balance, which the finally block puts
        // back.
        final JSONObject buyer = serverUser(20001);
        final long coins = buyer.getLongValue("coins");
        try {
            assertTrue(await(() -> texts(fans.get()).contains("还没有守护，快来守护阿杰吧")));
            final ViewerLiveHouseActivity room = enter(1002).get();
            // The fan room's socket may already be up: the show room's own info is what the buy needs.
            assertTrue(await(() -> SocketIOClient.getInstance().isImConnected() && texts(room).contains("阿杰")));
            // The web page's buy-guard call is made directly, with no web view.
            new LfJavaScriptMethod(room, null).buyPatronus();
            Intent buy = next();
            // The intent is resolved through the package manager, so the check holds whether the
            // intent names the class or only an action.
            assertEquals(BuyGuardActivityV2.class.getName(),
                    room.getPackageManager().resolveActivity(buy, 0).activityInfo.name);
            final BuyGuardActivityV2 screen = Robolectric.buildActivity(BuyGuardActivityV2.class, buy).setup().get();
            assertTrue(texts(screen).containsAll(Arrays.asList("阿杰", "成为他的守护")));
            // The balance is written under the store's lock. The buy takes 400 down to 100, so a
            // month costs 300.
            synchronized (serverStore()) {
                buyer.put("coins", 400);
            }
            screen.findViewById(R.id.buy_guard_btn).performClick();
            assertTrue(await(() -> screen.isFinishing() && texts(fans.get()).contains("看客小王")
                    && chatLines(room).contains("看客小王: 为心爱的主播开通了守护")));
            assertEquals(100, buyer.getLongValue("coins"));
            // Too few coins left for another month: refused, as the gift panel refuses.
            Robolectric.buildActivity(BuyGuardActivityV2.class, buy).setup().get()
                    .findViewById(R.id.buy_guard_btn).performClick();
            assertTrue(await(() -> "金币不足，请充值".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(100, buyer.getLongValue("coins"));
        } finally {
            synchronized (serverStore()) {
                buyer.put("coins", coins);
            }
            // Runs the fan room through pause, stop and destroy, so it does not outlive the test.
            fans.pause().stop().destroy();
        }
    }

    /**
     * Polls the application's started-activity queue. The one-element array carries the intent out
     * of the lambda, because captured locals must be effectively final.
     */
    private static Intent next() throws Exception {
        final Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return started[0];
    }

    /**
     * Reads room 1001's info from the server and looks in the raw body for "attention":true. On
     * failure the result stays null and null is returned, which neither of the callers' TRUE and
     * FALSE checks accepts, so their await polls again.
     */
    private static Boolean followsAnchor(Activity room) throws Exception {
        final Boolean[] result = new Boolean[1];
        LFHttpClient.getInstance().get(room, String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, 1001), null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        result[0] = response.responseBody.contains("\"attention\":true");
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
        await(() -> result[0] != null);
        return result[0];
    }
}
