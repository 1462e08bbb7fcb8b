/*
 * Enters live rooms on the servers started by RoomTestSupport and checks room chat. Sent lines
 * come back into the chat box prefixed with the sender's nickname, and an empty box disables the
 * send button. A repeated line opens the anti-spam dialog and stays in the box. With the barrage
 * switch on, a line is charged 2000 coins and shown as danmaku. Each test logs in, enters a room,
 * waits for the IM socket and types through send, and the room is left after every test. Lines
 * carry System.nanoTime so that each line sent is unique.
 */
package com.youku.laifeng.imareawidget;

import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Room chat: lines typed in the edit box go up the room socket and come back into the chat box. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class RoomChatTest {

    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    @After
    public void leaveRoom() {
        // Leaves the room after every test, including a failing one, before the next test enters.
        leave();
    }

    @Test
    public void twoLinesComeBackIntoTheChatBox() throws Exception {
        login(20001, "看客小王");
        final ViewerLiveHouseActivity room = enter(1001).get();
        // Chat goes over the room socket, so each test waits for it to be connected before
        // sending.
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));
        final String first = "大家好" + System.nanoTime();
        final String second = "今晚唱什么" + System.nanoTime();
        send(room, first);
        // A line comes back as the nickname, a colon and a space, then the text.
        assertTrue(await(() -> chatLines(room).contains("看客小王: " + first)));
        send(room, second);
        assertTrue(await(() -> chatLines(room).contains("看客小王: " + second)));
        // The edit box is emptied once a line has been sent.
        assertEquals("", editBox(room).getText().toString());
    }

    @Test
    public void emptyLineIsNotSentAndARepeatAsksForTheCheck() throws Exception {
        login(20001, "看客小王");
        final ViewerLiveHouseActivity room = enter(1001).get();
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));
        editBox(room).setText("");
        // With the box empty, the send button is disabled.
        assertFalse(room.findViewById(R.id.lf_btnSendBox).isEnabled());

        final String line = "重复" + System.nanoTime();
        send(room, line);
        assertTrue(await(() -> chatLines(room).contains("看客小王: " + line)));
        // Sending the same text again is answered with the anti-spam check dialog, and the text
        // stays in the box.
        send(room, line);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AnitRubbishDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(line, editBox(room).getText().toString());
    }

    @Test
    public void goldHornIsPaidAndFliesAsDanmaku() throws Exception {
        login(10001, "小鹿姐姐");
        final JSONObject user = serverUser(10001);
        final long coins = user.getLongValue("coins");
        // The client's coin count is set to the server's value so both can be compared after the
        // charge.
        UserInfo.getInstance().updateCoins(String.valueOf(coins));
        try {
            final ViewerLiveHouseActivity room = enter(1002).get();
            assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));
            ((CheckBox) room.findViewById(R.id.lf_barrageSwitch)).setChecked(true);
            final String line = "喇叭" + System.nanoTime();
            send(room, line);
            // A refused or unanswered horn says why in a toast.
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                    await(() -> danmakus(room).contains("小鹿姐姐: " + line)));
            // The horn costs 2000 coins, taken both from the server's user record, read through
            // the same object, and from the client's copy.
            assertEquals(coins - 2000, user.getLongValue("coins"));
            assertEquals(String.valueOf(coins - 2000), UserInfo.getInstance().getUserInfo().getCoins());
        } finally {
            // The balance is put back under the server store's lock in finally, so later tests
            // start with the same coins.
            synchronized (serverStore()) {
                user.put("coins", coins);
            }
        }
    }

    /**
     * Collects the text of every danmaku item that the room's danmaku view currently holds.
     */
    private static List<String> danmakus(ViewerLiveHouseActivity room) {
        List<String> lines = new ArrayList<String>();
        for (BaseDanmaku danmaku : ((IDanmakuView) room.findViewById(R.id.danmuLayout)).getDanmakus()) {
            lines.add(danmaku.text.toString());
        }
        return lines;
    }

    private static EditText editBox(ViewerLiveHouseActivity room) {
        return (EditText) room.findViewById(R.id.lf_editBox);
    }

    /**
     * Types the line, then clicks send, so every call takes over 1.1 s.
     */
    private static void send(ViewerLiveHouseActivity room, String line) throws Exception {
        editBox(room).setText(line);
        // A click within 1 s of the last one is ignored.
        Thread.sleep(1100);
        room.findViewById(R.id.lf_btnSendBox).performClick();
    }
}
