/*
 * Checks the search screen against the shared test server. A query opened from the home screen's
 * search button finds the anchor and opens the room. A blank query shows a prompt toast and
 * records nothing. The history keeps the seven latest distinct words, newest first. Queries are
 * submitted by firing the search editor action on the edit box. listViews collects the result
 * lists by id from the window's view tree, and SearchHistoryFile is read directly to check what
 * was saved.
 */
package com.youku.crazytogether.lobby.components.search.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.search.util.SearchHistoryFile;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Search from the home screen's search button: anchors by name, the history, opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void nameFindsAnchorWhoseRoomOpens() {
        LobbyTests.login(20001, "viewer");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        home.findViewById(R.id.homeSearch).performClick();
        Intent started = LobbyTests.nextStarted(home, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();

        EditText edit = (EditText) search.findViewById(R.id.found_search_edit);
        // The surrounding spaces are trimmed, as the history check below shows by recording just
        // "小鹿".
        edit.setText(" 小鹿 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // listViews clears and refills this list on each call from the decor view, so every poll
        // sees only the lists present at that moment.
        List<ListView> lists = new ArrayList<ListView>();
        // Both lists (anchors, all users) are answered before going on.
        assertTrue(LobbyTests.until(() -> listViews(search.getWindow().getDecorView(), lists).size() == 2
                && lists.get(0).getAdapter().getCount() > 1 && lists.get(1).getAdapter().getCount() > 1));
        // The first list with id id_lv is taken as the anchors list, and the second as the
        // all-users list.
        ListView anchors = lists.get(0);
        assertEquals(Arrays.asList("小鹿"), SearchHistoryFile.getHistoryList());

        // Advances the main looper 2.1 s so work the search posted with a delay of up to that long
        // has run before the click.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // The row for position 0 is built straight from the adapter and clicked, without the list
        // laying it out.
        anchors.getAdapter().getView(0, null, anchors).performClick();
        Intent room = LobbyTests.nextStarted(search, ViewerLiveHouseActivity.class);
        assertNotNull(room);
        assertEquals("1001", room.getStringExtra("intent.room.id"));
    }

    @Test
    public void emptyQueryAsksForAName() {
        // No login or home screen is needed here, because the blank query is refused with the
        // prompt toast.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.found_search_edit);
        // A query made only of spaces counts as empty once trimmed.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入播客昵称或频道号!", ShadowToast.getTextOfLatestToast());
        assertTrue(SearchHistoryFile.getHistoryList().isEmpty());
    }

    @Test
    public void historyKeepsTheSevenLatestOnce() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.found_search_edit);
        // After "a" through "h" the history holds h, g, f, e, d, c, b, because "a" is dropped as
        // the eighth entry. The repeated "c" then moves to the front without a duplicate, giving
        // c, h, g, f, e, d, b.
        for (String word : new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "c"}) {
            edit.setText(word);
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals(Arrays.asList("c", "h", "g", "f", "e", "d", "b"), SearchHistoryFile.getHistoryList());
        // The searches' answers arrive here, not in the next test.
        LobbyTests.idle(2000);
    }

    /**
     * Clears found only when called on a root view, so the recursive calls add to the same list,
     * in depth-first order.
     */
    private static List<ListView> listViews(View view, List<ListView> found) {
        if (view.getRootView() == view) {
            found.clear();
        }
        if (view instanceof ListView && view.getId() == R.id.id_lv) {
            found.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
