package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.module.recharge.activity.RechargeActivity;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The wallet: the balance replaced by the server's, and its rows to recharge (unpaid) and earnings. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void balanceComesFromTheServerAndRowsOpenTheirScreens() {
        LobbyTests.login(10001, "小鹿姐姐");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyWalletActivity.launch(host, 10001, 0, 12, 34, true);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.my_balance_num_textview);
        assertTrue(LobbyTests.until(() -> "3,200".equals(balance.getText().toString())));
        assertEquals("34", ((TextView) wallet.findViewById(R.id.earntotal_textview)).getText().toString());

        wallet.findViewById(R.id.my_balance_layout).performClick();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                LobbyTests.nextStarted(wallet, RechargeActivity.class)).setup().get();
        // The billing stand-in answers unpaid: the screen stays and reports it.
        ListView amounts = (ListView) ((ViewGroup) recharge.findViewById(android.R.id.content)).getChildAt(0);
        amounts.performItemClick(null, 0, 0);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(recharge).getResultCode());
        wallet.findViewById(R.id.earntotal_layout).performClick();
        assertNotNull(LobbyTests.nextStarted(wallet, EarnTotalActivity.class));
    }
}
