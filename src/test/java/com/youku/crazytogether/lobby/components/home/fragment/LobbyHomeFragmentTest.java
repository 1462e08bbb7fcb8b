/*
 * Runs the home screen against the test server set up by LobbyTests and checks the live tab. The
 * server's rooms appear as cards, and tapping a card starts the viewer room with that room's id.
 * When the REST backend answers 503, a new home screen still shows the rooms cached by the earlier
 * load, together with an error toast. For the failure case, a local HTTP proxy sits in front of
 * the test server and the "lf.rest.base" property points at it, while a shared flag switches the
 * proxy from forwarding to refusing. liveList, cardOf and find locate views by walking the
 * hierarchy, and LobbyTests.until is asserted around each lookup that depends on a load.
 */
package com.youku.crazytogether.lobby.components.home.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.core.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab's live list: rooms from the server, a tap into a room, and the cached list when a load fails. */
@RunWith(RobolectricTestRunner.class)
public class LobbyHomeFragmentTest {

    /**
     * The shared test server starts once for the class, and both tests log in against it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void liveTabShowsTheServersRoomsAndATapOpensOne() {
        LobbyTests.login(20001, "viewer");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        RecyclerView list = liveList(home);
        assertTrue(LobbyTests.until(() -> cardOf(list, "小鹿姐姐") != null));

        cardOf(list, "小鹿姐姐").performClick();
        Intent room = LobbyTests.nextStarted(home, ViewerLiveHouseActivity.class);
        // On the test server the card for this anchor maps to room 1001, which arrives as the
        // "intent.room.id" extra.
        assertEquals("1001", room.getStringExtra("intent.room.id"));
    }

    @Test
    public void aFailedLoadShowsTheCachedRooms() throws Exception {
        // A one-element array lets the handler lambda see the flag that the test thread flips
        // later.
        final boolean[] down = {false};
        // Port 0 lets the OS choose a free port, which is read back through getAddress when the
        // base URL is set.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] body = new byte[0];
            int code = 503;
            // While the proxy is up, it forwards the method, request URI, Cookie and, for POST,
            // the body and Content-Type to the test server, then relays that server's status and
            // body. Once down, it answers 503 with no body.
            if (!down[0]) {
                HttpURLConnection upstream = (HttpURLConnection) new URL(LfServer.baseUrl() + exchange.getRequestURI()).openConnection();
                upstream.setRequestMethod(exchange.getRequestMethod());
                if (exchange.getRequestHeaders().getFirst("Cookie") != null) {
                    upstream.setRequestProperty("Cookie", exchange.getRequestHeaders().getFirst("Cookie"));
                }
                if ("POST".equals(exchange.getRequestMethod())) {
                    upstream.setDoOutput(true);
                    upstream.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                    // copy closes the upstream output stream, which ends the POST body before the
                    // response is read.
                    copy(exchange.getRequestBody(), upstream.getOutputStream());
                }
                code = upstream.getResponseCode();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(upstream.getInputStream(), out);
                body = out.toByteArray();
            }
            // For HttpServer a length of -1 means no body and 0 would mean chunked, so the 503
            // reply is sent with -1.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        // Every request the app makes now goes through the proxy. The finally block points the
        // property back at the test server and stops the proxy, even when an assertion fails.
        System.setProperty("lf.rest.base", "http://127.0.0.1:" + proxy.getAddress().getPort());
        try {
            LobbyTests.login(20001, "viewer");
            HomeActivityV3 first = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
            RecyclerView loaded = liveList(first);
            assertTrue(LobbyTests.until(() -> cardOf(loaded, "小鹿姐姐") != null));

            // From here on the proxy refuses, so the second screen's load fails and must fall back
            // to what the first load cached.
            down[0] = true;
            HomeActivityV3 second = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
            RecyclerView cached = liveList(second);
            assertTrue(LobbyTests.until(() -> cardOf(cached, "小鹿姐姐") != null));
            // The error toast shows that the second load really failed, so the cards seen came
            // from the cache.
            assertEquals(second.getString(R.string.lf_toast_msg_for_error), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("lf.rest.base", LfServer.baseUrl());
            proxy.stop(0);
        }
    }

    /** The live tab's list of the home screen's home tab, once the tab list has come. */
    private static RecyclerView liveList(HomeActivityV3 home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.content).findViewById(R.id.viewPager);
        // The adapter must have at least two pages because the live tab is page 1.
        assertTrue(LobbyTests.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2));
        pager.setCurrentItem(1);
        // Page 1 is taken to be the live tab and cast to LobbyHomeSubNativeFragment, so the cast
        // fails the test if a different fragment is there.
        LobbyHomeSubNativeFragment live = (LobbyHomeSubNativeFragment) pager.getAdapter().instantiateItem(pager, 1);
        // The fragment's view and its RecyclerView exist only once the fragment is attached, so
        // both are awaited.
        assertTrue(LobbyTests.until(() -> live.getView() != null && find(live.getView(), RecyclerView.class) != null));
        return find(live.getView(), RecyclerView.class);
    }

    /** The list's card that shows the given anchor name. */
    private static View cardOf(RecyclerView list, String nickName) {
        // Only child views currently attached to the list are checked, so a card not yet bound or
        // scrolled off is reported as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView name = (TextView) card.findViewById(R.id.textAnchorName);
            if (name != null && nickName.equals(name.getText().toString())) {
                return card;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match in
     * child order, or null when nothing matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        // Reads until read returns a count that is not positive, then closes out, so the caller
        // must not write to it afterwards.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
    }
}
