/*
 * Robolectric test of the red packet in room 1001 for a logged-in viewer. Once the small packet
 * holder shows, tapping it starts the large packet screen, and that screen's grab button starts
 * the record screen. The record must show a 100-coin grab, with this viewer in the first row.
 * Robolectric records started activities without running them, so each screen is built from the
 * intent the previous screen started.
 */
package com.youku.laifeng.lib.gift.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.lib.gift.redpacket.activity.LuckMoneyPacketActivityV2;
import com.youku.laifeng.lib.gift.redpacket.activity.RedPacketRecordActivityV2;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The room's red packet: opened from the little packet, grabbed up the room socket, then its record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class RedPacketTest {

    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    @After
    public void leaveRoom() {
        leave();
    }

    @Test
    public void grabbedPacketShowsTheCoinsGot() throws Exception {
        login(20001, "看客小王");
        final ViewerLiveHouseActivity room = enter(1001).get();
        // The holder may show only some time after entering, so the test waits until it is shown.
        assertTrue(await(() -> room.findViewById(R.id.redPacketHolder).isShown()));
        room.findViewById(R.id.redPacketHolder).performClick();
        final Intent big = Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(LuckMoneyPacketActivityV2.class.getName(), big.getComponent().getClassName());
        final LuckMoneyPacketActivityV2 packet = Robolectric.buildActivity(LuckMoneyPacketActivityV2.class, big).setup().get();
        // Gives the packet screen 1.5 s before the grab button is tapped.
        idle(1500);
        packet.findViewById(R.id.imageview_packet_rob).performClick();
        // A one-slot array lets the lambda keep the intent it finds.
        final Intent[] record = new Intent[1];
        // Polls until the grab has started the next screen.
        assertTrue(await(() -> (record[0] = Shadows.shadowOf(packet).getNextStartedActivity()) != null));
        assertEquals(RedPacketRecordActivityV2.class.getName(), record[0].getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(RedPacketRecordActivityV2.class, record[0]).setup().get();
        // 300 coins in 3 shares: the first grab gets 100.
        assertEquals("抢到100金币", ((TextView) shown.findViewById(R.id.record_title)).getText().toString());
        ListView list = (ListView) shown.findViewById(R.id.record_list);
        // Row 0 is this viewer's share.
        assertEquals("看客小王 100金币", list.getAdapter().getItem(0));
    }
}
