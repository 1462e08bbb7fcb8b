/*
 * Drives a viewer through a live room against servers started once for the class. A chat message
 * pushed into room 1001 through LfImServer shows up as a chat line, and a tap on that line starts
 * NewUserCardActivity. The card's follow button is then checked against a second card built from
 * the same intent, and its report button leads to ReportActivity, whose filed text is read back.
 * Each test leaves the room afterwards through leave().
 */
package com.youku.laifeng.usercard;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.lfvideo.app.modules.user.activity.ReportActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import lfimserver.LfImServer;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tap on a chat line opens its sender's card, from which the viewer follows him and reports the line. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class RoomUserCardTest {

    /**
     * Started once for the whole class, so whatever the servers hold, such as a follow made here,
     * carries over to any later test in it.
     */
    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    /**
     * Runs after each test even when an assertion failed, so the room is left before another test
     * enters one.
     */
    @After
    public void leaveRoom() {
        leave();
    }

    @Test
    public void cardOfAChatLineFollowsItsSender() throws Exception {
        login(10002, "阿杰");
        final ViewerLiveHouseActivity room = enter(1001).get();
        // The message is only pushed once the IM socket reports connected, so the room's client is
        // on the socket when it is sent.
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()));
        JSONObject line = new JSONObject();
        // The sender is user 10001, whose card the tap must open; the expected chat line joins the
        // sender's name and the text with a colon and a space.
        line.put("i", 10001);
        line.put("n", "小鹿姐姐");
        line.put("l", 9);
        line.put("m", "欢迎");
        LfImServer.sendToRoom("1001", "ChatMessage", line);
        assertTrue(await(() -> chatLines(room).contains("小鹿姐姐: 欢迎")));
        // The chat list is taken as the first child of the chatBox group, and the line's index in
        // chatLines is used as its list position, which relies on both keeping the same order.
        ListView list = (ListView) ((android.view.ViewGroup) room.findViewById(R.id.chatBox)).getChildAt(0);
        int position = chatLines(room).indexOf("小鹿姐姐: 欢迎");
        list.performItemClick(null, position, position);
        final Intent[] card = new Intent[1];
        // The intent is kept in an array slot because the lambda may only capture effectively
        // final locals; getNextStartedActivity takes the intent off the queue, so it is read only
        // inside the wait.
        assertTrue(await(() -> (card[0] = Shadows.shadowOf(room).getNextStartedActivity()) != null));
        assertEquals(NewUserCardActivity.class.getName(), card[0].getComponent().getClassName());

        final NewUserCardActivity shown = Robolectric.buildActivity(NewUserCardActivity.class, card[0]).setup().get();
        assertTrue(await(() -> "小鹿姐姐".equals(text(shown, R.id.card_name))));
        // The label before the click; any change of its text counts as the follow having taken
        // effect.
        final String before = text(shown, R.id.card_follow);
        shown.findViewById(R.id.card_follow).performClick();
        assertTrue(await(() -> !before.equals(text(shown, R.id.card_follow))));
        // The server keeps it: a card opened again shows the new state.
        final NewUserCardActivity again = Robolectric.buildActivity(NewUserCardActivity.class, card[0]).setup().get();
        assertTrue(await(() -> text(shown, R.id.card_follow).equals(text(again, R.id.card_follow))
                && "小鹿姐姐".equals(text(again, R.id.card_name))));

        // Its report files the line as a report on it.
        shown.findViewById(R.id.card_report).performClick();
        // The report screen is built from the intent the card started; the text typed next is the
        // reason it files.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                Shadows.shadowOf(shown).getNextStartedActivity()).setup().get();
        ((EditText) report.findViewById(R.id.layact_rpt_content)).setText("广告");
        report.getActionBar().getCustomView().findViewById(R.id.finish).performClick();
        // The filed report is read back from the feedback_agent preferences under sent, and must
        // carry the chat line's content and the typed reason.
        String sent = report.getSharedPreferences("feedback_agent", Context.MODE_PRIVATE).getString("sent", "");
        assertTrue(sent, sent.contains("举报对话:") && sent.contains("内容:欢迎,理由:广告"));
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
