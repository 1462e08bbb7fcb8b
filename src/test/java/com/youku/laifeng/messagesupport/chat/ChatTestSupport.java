package com.youku.laifeng.messagesupport.chat;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

/** Test helpers for the message screens: the server, a logged-in user with an IM store, waiting. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /** Logs in a seeded user (tickets "tk-ID", "st-ID"...) as the login screen does, with the IM client. */
    public static void login(long id) {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-" + id;
        info.mYKTK = "yk-" + id;
        info.mUserID = id;
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"" + id + "\"}");
        LFPassportHelper.updateHttpStoken("st-" + id, info.mYKTK, info.mToken, "sk-" + id, 0);
        RongCloudProxy.getProxy().initRongCloud(RuntimeEnvironment.getApplication(), String.valueOf(id));
        ShadowLooper.idleMainLooper();
    }

    /** Drops the session and the IM connection, which outlive a test. */
    public static void logout() {
        LFPassportHelper.updateHttpStoken("", "", "", "", -1);
        RongCloudProxy.getProxy().destroyRongCloud();
    }

    /** Sends a private message as another seeded user does, through the server. */
    public static void sendAs(long fromId, long toId, String text) throws Exception {
        postAs(fromId, "/send/message?toUserId=" + toId + "&content=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** POSTs to the server in the session of a seeded user. */
    public static void postAs(long userId, String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(LfServer.baseUrl() + pathAndQuery).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Cookie", "token=tk-" + userId);
        connection.getInputStream().close();
    }

    /** Swipes the row at position open and taps its first menu item ("delete"). */
    public static void swipeAndTapMenu(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup open = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        open.getChildAt(1).performClick();
    }

    /**
     * Runs the main looper frame by frame (16 ms of its clock, at most 500 due tasks each, so a
     * scroller that reposts itself ends) until done holds, for at most 10 s.
     */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            SystemClock.sleep(16);
            for (int i = 0; i < 500 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            if (done.call()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }
}
