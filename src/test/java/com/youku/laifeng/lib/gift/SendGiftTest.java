/*
 * Robolectric tests of the gift panel in viewer room 1001. A second ordinary gift lowers the shown
 * balance by its price and posts a line to the room chat. A gift dearer than the balance brings a
 * refusal toast and leaves the balance as it was. A lucky gift's second send pays back five times
 * its price. Each test logs in a seeded user and enters the room, then opens the panel through
 * openPanel and reads the balance label through coins. Servers start once per class, and leave()
 * runs after each test.
 */
package com.youku.laifeng.lib.gift;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Gifts from the room's gift panel: paid from the sender's coins and shown to the room; lucky ones pay back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SendGiftTest {

    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    @After
    public void leaveRoom() {
        leave();
    }

    @Test
    public void eachGiftSentTakesItsPriceOffTheCoins() throws Exception {
        login(20001, "看客小王");
        final ViewerLiveHouseActivity room = enter(1001).get();
        // The chat-line check at the end depends on the IM socket, so the test waits for its
        // connection first.
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));
        final View panel = openPanel(room, 1); // 棒棒糖, 10 coins
        panel.findViewById(R.id.gift_send_btn).performClick();
        // The baseline is taken once the label no longer reads "0", after the first send, so only
        // the second send's price is measured.
        assertTrue(await(() -> !"0".equals(coins(panel))));
        final long first = Long.parseLong(coins(panel));
        // Pauses 500 ms between the two sends.
        idle(500);
        panel.findViewById(R.id.gift_send_btn).performClick();
        // For example, a baseline of 990 must drop to 980.
        assertTrue(await(() -> Long.parseLong(coins(panel)) == first - 10));
        assertTrue(await(() -> chatLines(room).contains("看客小王: 送了1个棒棒糖")));
    }

    @Test
    public void tooFewCoinsIsRefused() throws Exception {
        login(10003, "糖糖");
        final ViewerLiveHouseActivity room = enter(1001).get();
        final View panel = openPanel(room, 2); // 跑车, 1000 coins; she has 150
        String before = coins(panel);
        // Clears earlier toasts so the check below sees only this tap's.
        ShadowToast.reset();
        panel.findViewById(R.id.gift_send_btn).performClick();
        assertTrue(await(() -> "金币不足，请充值".equals(ShadowToast.getTextOfLatestToast())));
        // The refused send must leave the label text unchanged.
        assertEquals(before, coins(panel));
    }

    @Test
    public void aLuckyGiftPaysItsSenderByTheRule() throws Exception {
        login(20001, "看客小王");
        final ViewerLiveHouseActivity room = enter(1001).get();
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));
        final View panel = openPanel(room, 3); // 幸运星, 10 coins: each sender's 2nd wins 5 x 10
        panel.findViewById(R.id.gift_send_btn).performClick();
        assertTrue(await(() -> !"0".equals(coins(panel))));
        final long first = Long.parseLong(coins(panel));
        idle(500);
        ShadowToast.reset();
        panel.findViewById(R.id.gift_send_btn).performClick();
        // The second send costs 10 and wins 5 × 10 = 50, so a baseline of 990 must become 1030.
        assertTrue(await(() -> Long.parseLong(coins(panel)) == first - 10 + 50));
        // The toast uses a custom view, so its text is read from that view; only its ending, with
        // the count and the win, is checked.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView())
                .getText().toString().endsWith("×1中奖：5倍，获得50星币!")));
    }

    /** Taps the bottom bar's gift button and picks the gift at this place of the list. */
    private static View openPanel(ViewerLiveHouseActivity room, int position) throws Exception {
        // The bar takes clicks only once the room info has loaded, which may come late.
        assertTrue(await(() -> {
            // The click sits inside the wait, so it is repeated until a popup window exists.
            click(room, "礼物");
            return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View panel = popup.getContentView();
        GridView grid = (GridView) panel.findViewById(R.id.gift_grid);
        // The grid must hold all four gifts before position can index into it.
        assertTrue(await(() -> grid.getAdapter().getCount() == 4));
        // No row view is passed, and the position doubles as the item id.
        grid.performItemClick(null, position, position);
        return panel;
    }

    private static String coins(View panel) {
        return ((TextView) panel.findViewById(R.id.gift_coins_tv)).getText().toString();
    }
}
