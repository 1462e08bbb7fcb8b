/*
 * Sends two of gift 1 from user 10002 to user 10001 in room 1001 through the app's HTTP client and
 * waits for the reply. It then opens that gift's week star board and reads its two lists by
 * reflection. The receiver must head the left list with a count of at least 2, and the sender must
 * head the right list. Tapping the top receiver must open the user page for 10001. The sender's
 * coin balance on the shared server user is read first and restored in the finally block under the
 * store's lock, so later tests see the same balance.
 */
package com.youku.lfvideo.app.modules.lobby.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.laifeng.module.room.livehouse.RoomTestSupport;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.model.WeekStartDetailObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A gift's week star board: who got and who sent the most of it this week. */
@RunWith(RobolectricTestRunner.class)
public class WeekStartDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void boardRanksThisWeeksFlowersAndAnAnchorOpensTheirPage() throws Exception {
        LobbyTests.login(10002, "阿杰");
        JSONObject sender = RoomTestSupport.serverUser(10002);
        // Saved because the gift send spends coins on the server's copy of this user, and that
        // copy is shared with other tests.
        long coins = sender.getLongValue("coins");
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Map<String, String> gift = new HashMap<>();
            gift.put("roomId", "1001");
            gift.put("giftId", "1");
            gift.put("targetId", "10001");
            gift.put("quantity", "2");
            // A one-element array lets the anonymous listener write the outcome: 0 means no answer
            // yet, 1 success, and -1 a failed response or an exception.
            final int[] sent = {0};
            LFHttpClient.getInstance().postAsync(host, RestAPI.getInstance().LF_GIFT_SEND_POST, gift, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    sent[0] = response.isSuccess() ? 1 : -1;
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    sent[0] = -1;
                }
            });
            // Waits for either callback, then requires success; a failed send would make the board
            // checks meaningless.
            assertTrue(LobbyTests.until(() -> sent[0] != 0));
            assertEquals(1, sent[0]);

            // The last argument is the same gift id "1" as the gift just sent, so the board covers
            // that gift.
            WeekStartDetailActivity.launch(host, "鲜花", "", "1");
            Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
            WeekStartDetailActivity board = Robolectric.buildActivity(WeekStartDetailActivity.class, intent).setup().get();
            ListView anchors = list(board, "listViewLeft");
            ListView senders = list(board, "listViewRight");
            // The board fills its lists asynchronously, so the left adapter is polled before any
            // row is read.
            assertTrue(LobbyTests.until(() -> anchors.getAdapter().getCount() > 0));
            WeekStartDetailObject.WeekStartObject top = (WeekStartDetailObject.WeekStartObject) anchors.getAdapter().getItem(0);
            assertEquals("小鹿姐姐", top.getNickName());
            // The check is at least 2 rather than exactly 2, so counts the server already held for
            // this week do not fail it.
            assertTrue(top.getCount() >= 2);
            assertEquals("阿杰", ((WeekStartDetailObject.WeekStartObject) senders.getAdapter().getItem(0)).getNickName());

            // Advances the main looper clock by 1100 ms before the click, so anything the board
            // posted with a delay up to that has run.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            anchors.performItemClick(anchors, 0, 0);
            assertEquals(10001, LobbyTests.nextStarted(board, UserPageActivity.class).getIntExtra("userId", -1));
        } finally {
            // Synchronized on the same store object the server uses, so the restore does not
            // interleave with a request that touches the user.
            synchronized (RoomTestSupport.serverStore()) {
                sender.put("coins", coins);
            }
        }
    }

    /** One of the board's two lists, which share their view id. */
    private static ListView list(WeekStartDetailActivity board, String name) throws Exception {
        // The fields are looked up by name on the activity class and read from this instance; a
        // renamed field fails here with NoSuchFieldException.
        Field list = WeekStartDetailActivity.class.getDeclaredField(name);
        list.setAccessible(true);
        return (ListView) list.get(board);
    }
}
