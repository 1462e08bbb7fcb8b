/*
 * Drives the wallet screen against the local server that LobbyTests starts once for the class. A
 * viewer sends a gift through the chat support's POST, and the anchor logs in. A plain host
 * activity then launches the wallet, and the intent it records is built into the wallet activity.
 * The test follows the balance row into recharge and the earnings row into the earnings list,
 * checking what each shows. Afterwards it puts the viewer's saved coin count back on the server
 * record.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.messagesupport.chat.ChatTestSupport;
import com.youku.laifeng.module.recharge.activity.RechargeActivity;
import com.youku.laifeng.module.room.livehouse.RoomTestSupport;
import com.youku.lfvideo.app.modules.user.model.MyEarn;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.core.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wallet: the balance replaced by the server's, and its rows to recharge (unpaid) and to the
 * earnings, which list what each sender's gifts earned.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /**
     * Runs once before any test, so every test in the class talks to the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void balanceComesFromTheServerAndRowsOpenTheirScreens() throws Exception {
        // The viewer's record and coin count are read before the gift so the finally block can put
        // back the coins the gift spends.
        JSONObject viewer = RoomTestSupport.serverUser(20001);
        long coins = viewer.getLongValue("coins");
        JSONObject earned = RoomTestSupport.serverUser(10001).getJSONObject("earnings");
        // Earnings are keyed by sender uid as a string, and a missing map counts as zero. The
        // later check expects the 10-coin gift on top of this, e.g. 40 before gives 50 expected.
        long before = earned == null ? 0 : earned.getLongValue("20001");
        try {
            // A viewer's lollipop (10 coins) to the anchor, which her earnings list.
            ChatTestSupport.postAs(20001, "/lf/gift/send/post?roomId=1001&giftId=2&targetId=10001&quantity=1");
            LobbyTests.login(10001, "小鹿姐姐");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The balance row is polled below until it shows the server's 3,200, not the 12 passed
            // here. The 34 passed here is what the earnings total row is expected to show.
            MyWalletActivity.launch(host, 10001, 0, 12, 34, true);
            // launch only records a started intent on the host's shadow. Building an activity from
            // that intent runs the wallet through its lifecycle.
            MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                    Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
            final TextView balance = (TextView) wallet.findViewById(R.id.my_balance_num_textview);
            // The balance arrives asynchronously, so the text is polled with LobbyTests.until
            // rather than read once. The expected value carries a thousands separator.
            assertTrue(LobbyTests.until(() -> "3,200".equals(balance.getText().toString())));
            assertEquals("34", ((TextView) wallet.findViewById(R.id.earntotal_textview)).getText().toString());

            wallet.findViewById(R.id.my_balance_layout).performClick();
            RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                    LobbyTests.nextStarted(wallet, RechargeActivity.class)).setup().get();
            // The billing stand-in answers unpaid: the screen stays and reports it.
            ListView amounts = (ListView) ((ViewGroup) recharge.findViewById(android.R.id.content)).getChildAt(0);
            // Clicking the row at position 0 starts a payment. Afterwards the toast, the open
            // screen and the still-cancelled result code are all checked.
            amounts.performItemClick(null, 0, 0);
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
            assertFalse(recharge.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(recharge).getResultCode());

            wallet.findViewById(R.id.earntotal_layout).performClick();
            EarnTotalActivity earnings = Robolectric.buildActivity(EarnTotalActivity.class,
                    LobbyTests.nextStarted(wallet, EarnTotalActivity.class)).setup().get();
            final ListView senders = (ListView) earnings.findViewById(R.id.my_attention_listview);
            // Polled because the earnings list loads from the server. earnedFrom gives -1 for a
            // sender not listed, which fails the match.
            assertTrue(LobbyTests.until(() -> earnedFrom(senders, "看客小王") == before + 10));
        } finally {
            // Synchronises on the shared store object before putting the saved coin count back, so
            // the write is ordered with other code that locks that object.
            synchronized (RoomTestSupport.serverStore()) {
                viewer.put("coins", coins);
            }
        }
    }

    /** What the earnings list shows the sender gave, or -1. */
    private static long earnedFrom(ListView list, String nickName) {
        // Scans every adapter row, skips rows that are not MyEarn and returns the coins of the
        // first row with a matching nickname.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof MyEarn && nickName.equals(((MyEarn) row).getNickName())) {
                return ((MyEarn) row).getCoins();
            }
        }
        return -1;
    }
}
