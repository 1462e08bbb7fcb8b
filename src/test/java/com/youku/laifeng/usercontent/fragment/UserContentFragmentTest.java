/*
 * Tests the home screen's mine tab against the shared lobby server. openMine, also used by the
 * user list and settings tests, runs the main looper, clicks the mine tab and finds its fragment
 * under the tag a FragmentPagerAdapter gives, built from the content pager's id and the tab's id.
 * The tests wait for server data to show in the header, follow the sign-in, edit and wallet links,
 * fetch the wallet page themselves because Robolectric's WebView loads nothing, and comment on a
 * post and switch to the album view through the tab's child fragments.
 */
package com.youku.laifeng.usercontent.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity.SignCalendarActivityNew;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.module.recharge.activity.RechargeActivity;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.laifeng.ugc.fragment.DynamicAtlasFragmentNew;
import com.youku.laifeng.ugc.fragment.DynamicListFragmentNew;
import com.youku.laifeng.usercontent.R;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.user.activity.UserDataNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The "mine" tab of the home screen: the server's profile in its header, its sign-in and edit links. */
@RunWith(RobolectricTestRunner.class)
public class UserContentFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    /** Opens home as the launcher does and taps the "mine" tab; returns the tab's fragment once shown. */
    public static UserContentFragment openMine(HomeActivityV3 home) {
        // Runs the main looper 600 ms forward before the tab click, then drains what the click
        // posted, so the tab's fragment is attached when it is looked up.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        home.findViewById(com.youku.lfvideo.core.R.id.id_rb_mine).performClick();
        ShadowLooper.idleMainLooper();
        // The tag's second part is the pager's id and its third the mine tab's id; if no fragment
        // carries that tag the lookup returns null, which callers hit as a NullPointerException on
        // getView.
        Fragment mine = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + com.youku.lfvideo.core.R.id.content + ":" + com.youku.lfvideo.core.R.id.id_rb_mine);
        return (UserContentFragment) mine;
    }

    @Test
    public void mineTabShowsServerProfileAndOpensSignInAndEdit() {
        // Logged in under a name that differs from the one the header must show, so seeing the
        // expected name proves it came from the server.
        LobbyTests.login(20001, "viewer");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        final UserContentFragment mine = openMine(home);
        final TextView name = (TextView) mine.getView().findViewById(R.id.user_name);
        assertTrue(LobbyTests.until(() -> "看客小王".equals(name.getText().toString())));

        // Each link is checked only for the screen it starts.
        mine.getView().findViewById(R.id.signon).performClick();
        assertNotNull(LobbyTests.nextStarted(home, SignCalendarActivityNew.class));
        mine.getView().findViewById(R.id.user_info_edit).performClick();
        Intent edit = LobbyTests.nextStarted(home, UserDataNewActivity.class);
        assertNotNull(edit);
    }

    /** The wallet row opens the server's wallet page, fetched here as the web view asks for it. */
    @Test
    public void walletRowShowsTheCoinsAndItsLinkOpensRecharge() throws Exception {
        LobbyTests.login(20001, "viewer");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        final UserContentFragment mine = openMine(home);
        final TextView coins = (TextView) mine.getView().findViewById(R.id.my_wallet_textview);
        // The coin label must be digits followed by the currency suffix; its number is looked for
        // in the fetched page below.
        assertTrue(LobbyTests.until(() -> coins.getText().toString().matches("[0-9]+星币")));
        mine.getView().findViewById(R.id.my_wallet_layout).performClick();
        WebViewActivity wallet = Robolectric.buildActivity(WebViewActivity.class,
                LobbyTests.nextStarted(home, WebViewActivity.class)).setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) wallet.findViewById(com.youku.laifeng.baselib.R.id.lf_webview));
        // Robolectric's WebView records the URL and extra headers it was given without loading
        // them, so the test sends the same request itself with those headers.
        HttpURLConnection request = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : web.getLastAdditionalHttpHeaders().entrySet()) {
            request.setRequestProperty(header.getKey(), header.getValue());
        }
        String page = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The bare number, suffix stripped, must appear as a whole element's text: a label of 120
        // followed by the suffix needs >120< in the page.
        assertTrue(page, page.contains(">" + coins.getText().toString().replace("星币", "") + "<"));
        assertTrue(page, page.contains("href=\"javascript:lf.jumpToRecharge()\""));

        ((LfJavaScriptMethod) web.getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME)).jumpToRecharge();
        assertNotNull(LobbyTests.nextStarted(wallet, RechargeActivity.class));
    }

    /**
     * Returns the first child fragment of the requested type among those the tab's child manager
     * holds, and fails with the type's simple name when none is attached.
     */
    private static <T extends Fragment> T page(UserContentFragment mine, Class<T> type) {
        for (Fragment fragment : mine.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void postsPageTakesACommentAndAlbumPageShowsThePictures() {
        LobbyTests.login(10002, "阿杰");
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, LobbyTests.launcherIntent()).setup().get();
        final UserContentFragment mine = openMine(home);
        mine.getView().findViewById(R.id.lf_dynamic_list_textview).performClick();
        // Selecting the posts page attaches its fragment, whose root view is the list itself.
        final ListView posts = (ListView) page(mine, DynamicListFragmentNew.class).getView();
        // The seeded user has exactly one post, whose text is checked as the server stored it.
        assertTrue(LobbyTests.until(() -> posts.getAdapter().getCount() == 1));
        final AnchorInfo.Feed feed = (AnchorInfo.Feed) posts.getAdapter().getItem(0);
        assertEquals("周末的吉他弹唱", feed.content);

        // Tapping the post opens the tab's comment input; sending must hide it again.
        posts.performItemClick(null, 0, 0);
        final View input = mine.getView().findViewById(R.id.input_comment_layout);
        assertEquals(View.VISIBLE, input.getVisibility());
        ((EditText) input.findViewById(R.id.edit_chat_inputbox)).setText("好听");
        input.findViewById(R.id.btn_send_id).performClick();
        // feed is the item read before sending, so feed.comments is the old count; item 0 is read
        // afresh to see the count go up by one.
        assertTrue(LobbyTests.until(() -> input.getVisibility() == View.GONE
                && ((AnchorInfo.Feed) posts.getAdapter().getItem(0)).comments == feed.comments + 1));

        mine.getView().findViewById(R.id.lf_change_mode).performClick();
        // The mode switch shows a popup; the second child of its content is tapped, and the album
        // page must then show two pictures.
        PopupWindow modes = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) modes.getContentView()).getChildAt(1).performClick();
        final GridView album = (GridView) page(mine, DynamicAtlasFragmentNew.class).getView();
        assertTrue(LobbyTests.until(() -> album.getAdapter().getCount() == 2));
    }
}
