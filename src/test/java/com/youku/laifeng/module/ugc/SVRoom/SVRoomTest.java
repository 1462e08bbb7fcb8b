/*
 * Drives the short-video room under Robolectric against a local server, logged in as user 20001
 * before each test unless a test logs in again. open sends a link through AppProtocolManager after
 * resetting its one-second guard, and enter builds SVRoomActivity, records its controller in
 * STARTED for destroyScreens and waits until the room's info names the expected video and the
 * player is playing. Answers arrive asynchronously, so tests poll in loops that advance the main
 * looper and sleep in real time, each bounded by a wall-clock deadline. Some tests read or change
 * the server's in-memory records by reflection through serverStore and serverRecord, restoring
 * them under the store's monitor in finally blocks. swipe and tap send synthetic touch sequences
 * to the room's sliding drawer.
 */
package com.youku.laifeng.module.ugc.SVRoom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.ugc.activity.SponsorGuideActivity;
import com.youku.laifeng.ugc.widget.LFLiteVideoView;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import master.flame.danmaku.ui.widget.DanmakuView;
import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The short-video room against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SVRoomTest {

    /**
     * Static so destroyScreens can reach every room any test opened and then empty the list.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    /**
     * One server for the whole class, so records changed by a test stay changed for later tests
     * unless restored.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /**
     * Every test starts as viewer 20001; anchorDeletesAViewersCommentFromItsMenu switches to 10001
     * partway through.
     */
    @Before
    public void login() {
        login(20001);
    }

    /**
     * Writes a login record whose token and YK token are built from the id, then sets the current
     * user's JSON with that id and a fixed nickname, so both the login database and UserInfo name
     * the same user.
     */
    private static void login(long id) {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-" + id;
        info.mYKTK = "yk-" + id;
        info.mUserID = id;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"" + id + "\",\"nickName\":\"user\"}");
    }

    /** EventBus outlives the test: the screens started leave it. */
    @After
    public void destroyScreens() {
        // Each room is taken through pause, stop and destroy in order, then the list is cleared.
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    @Test
    public void watchFromLink() throws Exception {
        SVRoomActivity room = open("garbeto://shortvideo/301");
        assertEquals("今晚的练习", ((TextView) room.findViewById(R.id.textViewSVRoomDesc)).getText().toString());
        // open has already waited for playback, so this fails only if that wait ran out.
        assertTrue(video(room).isPlaying());
        // The rights come in their own answer.
        long end = System.currentTimeMillis() + 10000;
        // Polls up to ten seconds of wall time for role 2, advancing the looper 100 ms per turn so
        // main-thread callbacks are delivered.
        while (room.getRole() != 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(2, room.getRole());
        // Its comments float over it as danmaku.
        DanmakuView danmaku = (DanmakuView) room.findViewById(R.id.lf_danma_view);
        // Same pattern with a five-second deadline: the loop ends as soon as the first danmaku
        // arrives.
        for (long stop = System.currentTimeMillis() + 5000; danmaku.getDanmakus().isEmpty() && System.currentTimeMillis() < stop; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("唱得真好", danmaku.getDanmakus().get(0).text.toString());
    }

    @Test
    public void shareAndReport() throws Exception {
        SVRoomActivity room = open("garbeto://shortvideo/301");
        room.findViewById(R.id.imageViewShare).performClick();
        // shareShown tells the share dialog from any other by its lf_share_cancel view.
        for (long end = System.currentTimeMillis() + 5000; !shareShown() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(shareShown());
        // Cancelling closes the share dialog before the more menu is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.lf_share_cancel).performClick();

        // The record is the server's own object, so reports the server adds to it show up here
        // without another fetch.
        JSONObject video = serverVideo(301);
        try {
            room.findViewById(R.id.imageViewMore).performClick();
            ViewGroup more = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The danmaku switch, a line, then report.
            more.getChildAt(2).performClick();
            ShadowLooper.idleMainLooper();
            // Choosing this reason sends the report; the loop then polls up to five seconds for a
            // reports key on the record.
            ShadowDialog.getLatestDialog().findViewById(R.id.text_thd_type).performClick();
            for (long end = System.currentTimeMillis() + 5000; !video.containsKey("reports") && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertEquals("诈骗广告", video.getJSONArray("reports").getJSONObject(0).getString("reason"));
        } finally {
            // The removal holds the store's monitor and returns the record to its seeded state for
            // later tests, even when the assertion fails.
            synchronized (serverStore()) {
                video.remove("reports");
            }
        }
    }

    /**
     * False while there is no dialog yet, when the latest one is hidden, or when it lacks the
     * cancel view.
     */
    private static boolean shareShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lf_share_cancel) != null;
    }

    @Test
    public void swipeToNextAndPrevious() throws Exception {
        SVRoomActivity room = open("garbeto://shortvideo/301");
        // The owner's other videos come in an answer of their own; until then there is nothing to swipe to.
        Field current = SVRoomActivity.class.getDeclaredField("mRecommendRoomInfo");
        // The recommend info field is private, so it is read by reflection in the poll below.
        current.setAccessible(true);
        // Polls until the recommend info has a next entry; a swipe before that has nowhere to go.
        assertTrue(LobbyTests.until(() -> ((RecommendRoomInfo) current.get(room)).next != null));
        // Dragging up by half the drawer's height moves to the owner's next video, 304, and
        // dragging down by half returns to 301.
        swipe(room, -0.5f);
        // The business id and the room info's video id must agree on the new video.
        assertEquals(304, room.getBusinessId());
        assertEquals(304, room.getRoomInfo().video.id);
        assertTrue(video(room).isPlaying());
        swipe(room, 0.5f);
        assertEquals(301, room.getRoomInfo().video.id);
    }

    /** From a card of the home screen's short-video tab the room goes through the tab's videos. */
    @Test
    public void swipeFromAHomeTabCardGoesThroughTheTab() throws Exception {
        LobbyTests.resetTapGuards();
        // The home screen is built from the launcher intent so it opens on its usual tabs.
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        try {
            ViewPager pager = (ViewPager) home.findViewById(R.id.content).findViewById(R.id.viewPager);
            // Waits for the pager to have at least one page before page 0 is asked for.
            assertTrue(LobbyTests.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
            // Page 0's fragment is taken from the adapter directly instead of by scrolling the
            // pager.
            Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
            // The card list is found by searching the tab's view tree and must hold at least two
            // cards before the first is tapped.
            assertTrue(LobbyTests.until(() -> tab.getView() != null && cards(tab.getView()) != null
                    && cards(tab.getView()).getChildCount() >= 2));
            // Tapping the first card's image starts the room; nextStarted returns that intent,
            // which enter builds and waits on.
            cards(tab.getView()).getChildAt(0).findViewById(R.id.image_video).performClick();
            SVRoomActivity room = enter(LobbyTests.nextStarted(home, SVRoomActivity.class));
            assertEquals(301, room.getRoomInfo().video.id);
            // Opened from a tab card, the next video is the tab's second card, 302, not the
            // owner's 304 that a link gives.
            swipe(room, -0.5f);
            assertEquals(302, room.getRoomInfo().video.id);
            swipe(room, 0.5f);
            assertEquals(301, room.getRoomInfo().video.id);
        } finally {
            // Destroying home ends the process.
            EventBus.getDefault().unregister(home);
        }
    }

    /**
     * Depth-first search that returns the view itself when it is a RecyclerView, otherwise the
     * first one found among its descendants in child order, or null; non-groups fail the loop test
     * and return null at once.
     */
    private static RecyclerView cards(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = cards(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void likeCommentAndFollowAreKept() throws Exception {
        // The home screen, under the room, sends the praise: only this test's one may listen, as
        // earlier tests' home screens can't be destroyed (that ends the process).
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        // EventBus keeps subscribers as keys of its private typesBySubscriber map, which is read
        // here by reflection.
        subscribers.setAccessible(true);
        // Iterates over a copy of the key set because unregister changes the map during the loop.
        for (Object subscriber : new ArrayList<Object>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof HomeActivityV3) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        // Built after the purge, so this is the only HomeActivityV3 still registered while the
        // room is open.
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class).setup().get();
        SVRoomActivity room = open("garbeto://shortvideo/303");
        // Counts are read before acting so the reopened room can be checked for exactly one more
        // like and comment.
        long likes = room.getRoomInfo().video.ln;
        long comments = room.getRoomInfo().video.cn;
        View drawer = room.findViewById(R.id.slidingDrawer);
        // The first visit's guide takes two taps.
        room.findViewById(R.id.guideSVRoomParent).performClick();
        room.findViewById(R.id.guideSVRoomParent).performClick();
        // These two taps on the drawer are what should register the like, which is checked below
        // as liked and a like count one higher.
        tap(drawer);
        tap(drawer);
        room.findViewById(R.id.textComment).performClick();
        TextView edit = (TextView) room.findViewById(R.id.svroom_send_edit);
        // This first send goes out with the box still empty and must add nothing, since the count
        // checks expect exactly one new comment.
        room.findViewById(R.id.svroom_send_button).performClick();
        edit.setText("好看");
        room.findViewById(R.id.svroom_send_button).performClick();
        // The comment's answer is told to every open room: it must arrive before the next one opens.
        LobbyTests.until(() -> room.getRoomInfo().video.cn == comments + 1);
        // Once followed, the follow button must stop being visible.
        room.findViewById(R.id.textViewFollow).performClick();
        assertTrue(LobbyTests.until(() -> room.findViewById(R.id.textViewFollow).getVisibility() != View.VISIBLE));

        try {
            // A second room for 303 fetches fresh info from the server, so the checks read what
            // the server kept, not the first room's state.
            SVRoomInfo after = open("garbeto://shortvideo/303").getRoomInfo();
            assertTrue(after.video.liked);
            assertEquals(likes + 1, after.video.ln);
            assertEquals(comments + 1, after.video.cn);
            assertTrue(after.owner.attention);
        } finally {
            // Unfollows again to leave the seeded follows as they were.
            post(RestAPI.getInstance().LF_CANCEL_ATTENTION_POST, new LFHttpClient.ParamsBuilder().add("id", 10003).add("rid", 0).build());
            // Destroying home ends the process.
            EventBus.getDefault().unregister(home);
        }
    }

    @Test
    public void anchorDeletesAViewersCommentFromItsMenu() throws Exception {
        // Posted while still logged in as 20001, so the comment belongs to a viewer and not to the
        // anchor who logs in next.
        post(RestAPI.getInstance().FANS_WALL_COMMENT_POST, new LFHttpClient.ParamsBuilder()
                .add("aid", 10001).add("bid", 304).add("type", 16).add("content", "要删的评论").build());
        // The server's count is read after the post and before the deletion, to check it drops by
        // exactly one.
        long comments = serverVideo(304).getLongValue("comments");
        login(10001);
        SVRoomActivity room = open("garbeto://shortvideo/304");
        // Waits up to ten seconds for the room to report right 3 for 10001, the owner of video
        // 304, before opening the menu.
        for (long end = System.currentTimeMillis() + 10000; room.getRight() != 3 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        room.findViewById(R.id.imageViewComment).performClick();
        // The comment icon shows the interaction window as a popup, whose content view is searched
        // for the comment.
        View window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View row = null;
        // The list fills from its own answer, so the search is repeated; row is assigned in the
        // condition and holds the match once the loop ends.
        for (long end = System.currentTimeMillis() + 10000; (row = commentRow(window, "要删的评论")) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        row.performLongClick();
        // The owner's rights offer delete and, on another's comment, kick.
        assertEquals("[复制文字, 删除, 踢出]", menu().toString());
        // Picks the second entry, which opens a follow-up dialog listing a single entry.
        menuItem(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[删除]", menu().toString());
        menuItem(0).performClick();
        // Confirming deletes on the server; the loop waits for the row to leave the window, up to
        // ten seconds.
        for (long end = System.currentTimeMillis() + 10000; commentRow(window, "要删的评论") != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(null, commentRow(window, "要删的评论"));
        assertEquals(comments - 1, serverVideo(304).getLongValue("comments"));
    }

    /** The row of the interaction window's comment list that shows text, or null. */
    private static View commentRow(View view, String text) {
        // A match must be a shown TextView; the climb then stops at the view directly under the
        // ListView, which is the row returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            while (!(view.getParent() instanceof ListView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = commentRow(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Builds each row with getView and no recycled view and reads its text, so every row is
     * expected to be a TextView.
     */
    private static List<String> menu() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_id);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return items;
    }

    /**
     * Returns a row freshly built by the adapter for that position, not the child the list itself
     * shows.
     */
    private static View menuItem(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_id);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void sponsorSpendsCoinsAndJoinsTheList() throws Exception {
        // Both records are the server's own objects, so its charges and additions show up in them
        // directly.
        JSONObject user = serverUser(20001);
        JSONObject video = serverVideo(304);
        long coins = user.getLongValue("coins");
        // The local coin count is set from the server's, so the client's balance check matches
        // what the server will charge.
        UserInfo.getInstance().updateCoins(String.valueOf(coins));
        try {
            SVRoomActivity room = open("garbeto://shortvideo/304");
            room.findViewById(R.id.imageViewComment).performClick();
            View window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((ViewPager) window.findViewById(R.id.viewPagerInteractWindow)).setCurrentItem(1);
            // Half a second of looper time lets the switch to the sponsor page settle before its
            // grid is used.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The first tap on the button shows the guide; a tap on it closes it for good.
            tap(sponsorButton(window));
            // The first tap starts SponsorGuideActivity instead of sponsoring.
            Intent guide = Shadows.shadowOf(room).getNextStartedActivity();
            assertEquals(SponsorGuideActivity.class.getName(), guide.getComponent().getClassName());
            // The guide is built and its layout tapped so it doesn't show again; the second tap on
            // the button then sponsors.
            Robolectric.buildActivity(SponsorGuideActivity.class, guide).setup().get()
                    .findViewById(R.id.sponsor_guide_layout).performClick();
            tap(sponsorButton(window));
            final GridView grid = (GridView) window.findViewById(R.id.achievements_chapter_gv);
            // Polls up to ten seconds until the grid's first cell shows the sponsor's name.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && !"看客小王".equals(firstSponsorName(grid)); ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            assertEquals("看客小王", firstSponsorName(grid));
            // A sponsorship costs ten coins, taken both from the server's record and from the
            // local user info.
            assertEquals(coins - 10, user.getLongValue("coins"));
            assertEquals(String.valueOf(coins - 10), UserInfo.getInstance().getUserInfo().getCoins());
        } finally {
            // Restores the seeded coins and clears the video's sponsors under the store's monitor,
            // even when an assertion failed.
            synchronized (serverStore()) {
                user.put("coins", coins);
                video.remove("sponsors");
            }
        }
    }

    /**
     * The grid's last cell holds the sponsor button; the cells before it show sponsors.
     */
    private static View sponsorButton(View window) {
        GridView grid = (GridView) window.findViewById(R.id.achievements_chapter_gv);
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_layout);
    }

    /**
     * Reads the first cell's name, so a grid holding only the button shows that cell's name view
     * instead.
     */
    private static String firstSponsorName(GridView grid) {
        return ((TextView) grid.getChildAt(0).findViewById(R.id.dynamic_people_name_tv)).getText().toString();
    }

    /**
     * LfServer keeps its store in a private static sStore field, so it is read with a null
     * receiver.
     */
    private static Object serverStore() throws Exception {
        Field store = LfServer.class.getDeclaredField("sStore");
        store.setAccessible(true);
        return store.get(null);
    }

    /**
     * Linear scan of the named array in the store's data JSON by id; a missing record throws an
     * AssertionError naming the list and id.
     */
    private static JSONObject serverRecord(String list, long id) throws Exception {
        Object store = serverStore();
        Field data = store.getClass().getDeclaredField("data");
        data.setAccessible(true);
        for (Object o : ((JSONObject) data.get(store)).getJSONArray(list)) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(list + " " + id);
    }

    private static JSONObject serverUser(long id) throws Exception {
        return serverRecord("users", id);
    }

    private static JSONObject serverVideo(long id) throws Exception {
        return serverRecord("videos", id);
    }

    /** Posts as the logged-in user, and waits for the server's success. */
    private static void post(String url, Map<String, String> params) throws InterruptedException {
        // A one-element array lets the anonymous listener hand its result back; only a successful
        // response sets it, and an exception leaves it false.
        final boolean[] done = new boolean[1];
        LFHttpClient.getInstance().post(null, url, params, new LFHttpClient.RequestListener<String>() {
                    @Override public void onCompleted(LFHttpClient.OkHttpResponse<String> response) { done[0] = response.isSuccess(); }
                    @Override public void onException(LFHttpClient.OkHttpResponse<String> response) { }
                });
        // Up to 200 turns of 50 ms, about ten seconds, idling the looper each turn so the callback
        // is delivered.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
    }

    /** Opens link as the app does, and waits for the video's info and playback. */
    static SVRoomActivity open(String link) throws Exception {
        // A link within a second of the last one is dropped, and an earlier test's time stays.
        Field lastTime = AppProtocolManager.class.getDeclaredField("mLastTime");
        lastTime.setAccessible(true);
        // Zeroes the guard and advances the shadow clock two seconds, so the new link lands more
        // than a second after the last recorded one.
        lastTime.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A bare caller activity lets the started intent be read from its shadow and handed to
        // enter.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppProtocolManager.jumpActivityByProtocol(caller, link);
        return enter(Shadows.shadowOf(caller).getNextStartedActivity());
    }

    private static SVRoomActivity enter(Intent intent) throws Exception {
        // setup runs create, start and resume; the controller is recorded before the wait so it is
        // destroyed even if the wait fails.
        ActivityController<SVRoomActivity> controller = Robolectric.buildActivity(SVRoomActivity.class, intent).setup();
        STARTED.add(controller);
        SVRoomActivity room = controller.get();
        // Waits for the very video the intent asked for, as the room reports it through
        // getBusinessId.
        waitFor(room, room.getBusinessId());
        return room;
    }

    /** Drags the room by fraction of its height (up: negative), and waits for the video it shows. */
    private static void swipe(SVRoomActivity room, float fraction) throws InterruptedException {
        View drawer = room.findViewById(R.id.slidingDrawer);
        // Touches start at the drawer's centre, in its own coordinates.
        float x = drawer.getWidth() / 2f;
        float y = drawer.getHeight() / 2f;
        float dy = drawer.getHeight() * fraction;
        long t = SystemClock.uptimeMillis();
        // A down, four moves each a quarter of dy further at 10 ms steps, then an up at the full
        // offset 50 ms after the down; with height 800 and fraction -0.5, dy is -400 and the moves
        // reach y-100, y-200, y-300, y-400.
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Polls up to ten 100 ms idles for the business id to change, then waits for the info and
        // playback of whichever id it holds.
        long before = room.getBusinessId();
        for (int i = 0; i < 10 && room.getBusinessId() == before; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        waitFor(room, room.getBusinessId());
    }

    /**
     * A down and up at (100, 100) 50 ms apart, then 100 ms of looper time so delayed handlers for
     * the tap run.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls up to ten seconds for info naming bid and a playing video; on timeout it returns
     * quietly and leaves the caller's assertions to fail.
     */
    private static void waitFor(SVRoomActivity room, long bid) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !(room.getRoomInfo() != null && room.getRoomInfo().video.id == bid && video(room).isPlaying()); ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The room's player view, used by the waits and tests to check playback.
     */
    static LFLiteVideoView video(SVRoomActivity room) {
        return (LFLiteVideoView) room.findViewById(R.id.lf_lite_video);
    }
}
