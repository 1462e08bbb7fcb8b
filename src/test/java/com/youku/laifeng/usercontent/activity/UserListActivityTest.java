/*
 * Exercises the follows, fans and visit-history lists reached from the home screen's mine tab,
 * against a lobby server started once for the class. openFromMine logs in, opens home, switches to
 * the mine tab, taps its header and then a row, and builds the list screen from the intent that
 * row started. Rows are found by user id through rowOf rather than by position, and their relation
 * value or their presence is polled until the server's answer shows. The follows test posts the
 * follow back at its end so later tests see the seeded follows.
 */
package com.youku.laifeng.usercontent.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.laifeng.usercontent.R;
import com.youku.laifeng.usercontent.fragment.UserContentFragment;
import com.youku.laifeng.usercontent.fragment.UserContentFragmentTest;
import com.youku.laifeng.usercontent.model.MyPublicNumberAttention;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The follows and fans lists of the "mine" tab: follow, unfollow and a row to the user's page. */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    /**
     * The server outlives each test, so a follow or unfollow made in one is seen by the next
     * unless it is undone.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    /** The list screen that the "mine" tab's row opens, started with the intent that the row builds. */
    private static <T extends UserListActivity> T openFromMine(long uid, String name, int row, Class<T> screen) {
        LobbyTests.login(uid, name);
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        UserContentFragment mine = UserContentFragmentTest.openMine(home);
        mine.getView().findViewById(R.id.lf_homepage_textview).performClick();
        // Lets the header tap be processed before the row, which lives in home's own layout, is
        // clicked.
        LobbyTests.idle(300);
        home.findViewById(row).performClick();
        // nextStarted is given the screen class the row must start, and the intent it returns is
        // what the list screen is built from.
        Intent intent = LobbyTests.nextStarted(home, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the relation the adapter holds for a row; the fans test expects 0 before following
     * back and 2 after.
     */
    private static int relation(ListView list, int position) {
        return ((MyPublicNumberAttention) list.getAdapter().getItem(position)).myAttention.getRelation();
    }

    /**
     * Linear scan of the adapter for the row whose user id matches; returns -1 when none does,
     * which callers use both to wait for a row to appear and to check that one has gone.
     * Package-private so the blacklist test can reuse it.
     */
    static int rowOf(ListView list, long uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MyPublicNumberAttention) list.getAdapter().getItem(i)).myAttention.getUserId() == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks the adapter for a fresh row view, passing no view to recycle, so buttons are clicked on
     * a view bound to the adapter's current data.
     */
    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void fansListFollowsBackUnfollowsAndOpensTheUsersPage() {
        MyFansActivity fans = openFromMine(10001, "小鹿姐姐", R.id.my_fans_layout, MyFansActivity.class);
        final ListView list = (ListView) fans.findViewById(R.id.user_list);
        // Waits for the fan's row to arrive from the server before its relation is read.
        assertTrue(LobbyTests.until(() -> rowOf(list, 20002) >= 0));
        assertEquals(0, relation(list, rowOf(list, 20002)));

        // The row index is looked up again before each click rather than kept, so a list that has
        // been reloaded or reordered still hits the same user.
        rowView(list, rowOf(list, 20002)).findViewById(R.id.btnAttention).performClick();
        assertTrue(LobbyTests.until(() -> relation(list, rowOf(list, 20002)) == 2));
        rowView(list, rowOf(list, 20002)).findViewById(R.id.btnAttention).performClick();
        assertTrue(LobbyTests.until(() -> relation(list, rowOf(list, 20002)) == 0));

        // The row's user area, not its button, opens the user's page, with that user's id passed
        // as the int extra userId.
        rowView(list, rowOf(list, 20002)).findViewById(R.id.user_data).performClick();
        Intent page = LobbyTests.nextStarted(fans, UserPageActivity.class);
        assertNotNull(page);
        assertEquals(20002, page.getIntExtra("userId", -1));
    }

    @Test
    public void unfollowInFollowsListDropsTheRow() {
        MyAttentionActivity follows = openFromMine(20001, "看客小王", R.id.my_attention_layout, MyAttentionActivity.class);
        final ListView list = (ListView) follows.findViewById(R.id.user_list);
        assertTrue(LobbyTests.until(() -> rowOf(list, 10002) >= 0));
        rowView(list, rowOf(list, 10002)).findViewById(R.id.btnAttention).performClick();
        // The unfollowed user's row must vanish while another followed user's row stays, so an
        // empty or not yet loaded list cannot pass.
        assertTrue(LobbyTests.until(() -> rowOf(list, 10002) < 0 && rowOf(list, 10001) >= 0));

        // Follows again to leave the seeded follows as they were.
        final boolean[] done = new boolean[1];
        // Posts the add-follow request for 10002 directly through the HTTP client and waits for a
        // successful response, restoring what the click above removed.
        LFHttpClient.getInstance().post(follows, RestAPI.getInstance().LF_ADD_ATTENTION_POST,
                new LFHttpClient.ParamsBuilder().add("id", 10002).add("rid", 0).build(), new LFHttpClient.RequestListener<String>() {
                    @Override public void onCompleted(LFHttpClient.OkHttpResponse<String> response) { done[0] = response.isSuccess(); }
                    @Override public void onException(LFHttpClient.OkHttpResponse<String> response) { }
                });
        assertTrue(LobbyTests.until(() -> done[0]));
    }

    @Test
    public void visitHistoryListsWhoOpenedTheUsersPage() {
        LobbyTests.login(20001, "看客小王");
        // The visit is made as user 20001, and the page is waited on until its name shows, so the
        // page's requests have gone through before user 10002 reads the history.
        Intent visit = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("userId", 10002);
        final UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, visit).setup().get();
        assertTrue(LobbyTests.until(() -> "阿杰".equals(((TextView) page.findViewById(
                com.youku.laifeng.lib.someonepagewidget.R.id.user_page_name)).getText().toString())));

        MyVisitHistoryActivity history = openFromMine(10002, "阿杰", R.id.my_browse_layout, MyVisitHistoryActivity.class);
        final ListView list = (ListView) history.findViewById(R.id.user_list);
        // The visitor must sit at position 0, the top of the history list.
        assertTrue(LobbyTests.until(() -> rowOf(list, 20001) == 0));
    }
}
