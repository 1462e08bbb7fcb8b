/*
 * Drives the community live room under Robolectric, against servers started once for the class.
 * Most tests sign in a seeded user through the shared support, then open room 1005 the way a
 * type-3 room link does, and assert on what the room shows. The vote test skips the screen and
 * calls VoteLoader for room 1001 directly. open keeps the latest room's controller in room, which
 * the @After step tears down; a test that opens a room twice destroys the first one itself. Loader
 * callbacks write into small arrays, and the test then waits on those arrays.
 */
package com.youku.lfvideo.app.modules.livehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.lfvideo.app.application.manager.EnterRoomLogic;
import com.youku.lfvideo.app.modules.livehouse.model.data.VoteListInfo;
import com.youku.lfvideo.app.modules.livehouse.model.data.VoteOptionsInfo;
import com.youku.lfvideo.app.modules.livehouse.model.listener.OnGetVoteListListener;
import com.youku.lfvideo.app.modules.livehouse.model.listener.OnGetVoteListener;
import com.youku.lfvideo.app.modules.livehouse.model.listener.OnGetVoteOptionsListener;
import com.youku.lfvideo.app.modules.livehouse.model.loader.VoteLoader;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.TabCommunityEditNoticDialog;
import com.youku.lfvideo.core.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.youku.laifeng.module.room.livehouse.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The community room: ranks of seeded users, tasks, hot circles, the notice; and a room's vote. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LiveRoomActivityNewTest {

    /**
     * Controller of the room most recently built by open; a second open overwrites it, so only the
     * last room is left for leaveRoom.
     */
    private ActivityController<LiveRoomActivityNew> room;

    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    @After
    public void leaveRoom() {
        if (room != null) {
            // Runs the remaining lifecycle in its normal order, so the room gets the same calls it
            // would get on leaving.
            room.pause().stop().destroy();
        }
    }

    @Test
    public void ranksShowTheRoomsGivers() throws Exception {
        login(20001, "看客小王");
        final LiveRoomActivityNew shown = open("1005");
        // The fans ranks (this show, all time), the anchors' rank, his tasks and hot circles.
        assertTrue(await(() -> texts(shown).containsAll(Arrays.asList("1. 看客小王 300", "1. 糖糖 1500",
                "2. 看客小王 900", "1. 阿杰 420", "关注主播 1/1", "今日可以领取5个"))));
    }

    @Test
    public void aRoomEnteredAgainKeepsItsChannelWhenTheFirstCloses() throws Exception {
        login(20001, "看客小王");
        open("1005");
        // The first controller is kept here because the second open replaces room with the new
        // one.
        ActivityController<LiveRoomActivityNew> first = room;
        final LiveRoomActivityNew again = open("1005");
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected() && texts(again).contains("1. 看客小王 300")));
        // Only the first instance is destroyed; the assertion after it checks that the shared
        // SocketIOClient connection survives while the second room is still open.
        first.pause().stop().destroy();
        assertTrue(SocketIOClient.getInstance().isImConnected());
    }

    @Test
    public void theAnchorEditsTheNotice() throws Exception {
        login(10002, "阿杰");
        final LiveRoomActivityNew shown = open("1005");
        // The click waits until the IM channel is up and the notice already has text, so it acts
        // on a fully loaded room.
        assertTrue(await(() -> SocketIOClient.getInstance().isImConnected()
                && ((TextView) shown.findViewById(R.id.live_room_notice)).length() > 0));
        shown.findViewById(R.id.live_room_notice).performClick();
        Intent edit = Shadows.shadowOf(shown).getNextStartedActivity();
        final TabCommunityEditNoticDialog dialog = Robolectric.buildActivity(TabCommunityEditNoticDialog.class, edit)
                .setup().get();
        // The nanoTime suffix makes each run's notice unique, so the room cannot match a notice
        // the server kept from an earlier run.
        final String notice = "今晚八点" + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.tab_com_public_edit)).setText(notice);
        dialog.findViewById(R.id.tab_com_public_send).performClick();
        assertTrue(await(() -> dialog.isFinishing() && texts(shown).contains(notice)));
    }

    @Test
    public void aVoteIsCounted() throws Exception {
        login(20001, "看客小王");
        // got[0] receives the first vote of the list or the loader's error message, and got[1]
        // receives "ok" or an error message; await watches each slot for a non-null value.
        final Object[] got = new Object[3];
        VoteLoader.getInstance().GetVoteList("1001", new OnGetVoteListListener() {
            @Override
            public void OnGetVoteListCompletion(VoteListInfo voteListInfo) {
                got[0] = voteListInfo.list.get(0);
            }

            @Override
            public void onError(String message) {
                got[0] = message;
            }
        });
        assertTrue(await(() -> got[0] != null));
        // If got[0] holds an error string, this cast throws and fails the test instead of the
        // title assertion.
        final VoteListInfo.VoteListItem vote = (VoteListInfo.VoteListItem) got[0];
        assertEquals("下一首唱什么", vote.title);
        // The count is read before voting, from a fresh fetch of the vote's options.
        final int before = options(vote.id).options.get(0).num;
        VoteLoader.getInstance().Vote("1001", String.valueOf(options(vote.id).options.get(0).id), "1", new OnGetVoteListener() {
            @Override
            public void OnGetVoteCompletion() {
                got[1] = "ok";
            }

            @Override
            public void onError(String message) {
                got[1] = message;
            }
        });
        assertTrue(await(() -> got[1] != null));
        assertEquals("ok", got[1]);
        // Only the first option must rise by exactly one: a count of 5 before the vote must read 6
        // in a new fetch.
        assertEquals(before + 1, options(vote.id).options.get(0).num);
    }

    private static VoteOptionsInfo options(int voteId) throws Exception {
        final VoteOptionsInfo[] got = new VoteOptionsInfo[1];
        // onError stores nothing, so after an error got[0] stays null and the test fails on the
        // result of the wait.
        VoteLoader.getInstance().GetVoteOption(String.valueOf(voteId), new OnGetVoteOptionsListener() {
            @Override
            public void OnGetVoteOptionsCompletion(VoteOptionsInfo voteOptionsInfo) {
                got[0] = voteOptionsInfo;
            }

            @Override
            public void onError(String message) {
            }
        });
        assertTrue(await(() -> got[0] != null));
        return got[0];
    }

    /** Opens a community room (type 3) as a room link of that type does. */
    private LiveRoomActivityNew open(String roomId) {
        // A plain host activity exists only so the intent that EnterRoomLogic starts from it can
        // be read back from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterRoomLogic.getInstance().jumpToActivityByRoomType(host, roomId, "", "", 3, "", 0, null, 0);
        // setup runs the room through create, start and resume on the captured intent; the
        // controller is stored so leaveRoom can destroy the room.
        room = Robolectric.buildActivity(LiveRoomActivityNew.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();
        return room.get();
    }
}
