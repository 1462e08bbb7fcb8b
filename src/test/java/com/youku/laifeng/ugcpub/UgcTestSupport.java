/*
 * Static steps shared by the publishing tests, holding no state beyond the UID constant. A test
 * class starts LfServer once and points lf.rest.base at it, then each test logs in a fixed user
 * before opening screens. The request helper builds on the wait helper. It fires an LFHttpClient
 * GET whose callback fills a one-slot holder, then idles the main looper until the holder is set,
 * so answers posted to the main thread get delivered.
 */
package com.youku.laifeng.ugcpub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lfserver.LfServer;

import static org.junit.Assert.assertTrue;

/** Shared steps of the publishing tests: the server, a logged-in viewer, waits and requests. */
public final class UgcTestSupport {
    /**
     * The logged-in user's id, matching the token strings and the user JSON in login; tests use it
     * as the owner and wall id on the server.
     */
    public static final long UID = 20001;

    private UgcTestSupport() {
    }

    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    public static void login() {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-20001";
        info.mYKTK = "yk-20001";
        info.mUserID = UID;
        info.mUserType = 2;
        // Both the login database row and the UserInfo singleton are set, and they agree on id
        // 20001.
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"20001\",\"nickName\":\"viewer\"}");
    }

    /** Idles the main looper until done says true, at most 20 s. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            // Checked before each idle, so a condition already true returns with no wait, and one
            // still false after 20000 ms fails the test naming what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** A GET as the screens make it; the answer's data, or null when it failed. */
    public static JSONObject get(String url, Map<String, String> params) throws Exception {
        // A one-element array lets the anonymous listener write the result: null means no answer
        // yet, and the string "failed" marks an error.
        final Object[] result = new Object[1];
        LFHttpClient.getInstance().get(null, url, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A non-success response and an exception both store the marker string rather than
                // null, which ends the wait; the instanceof check below then turns it into null.
                result[0] = response.isSuccess() ? JSON.parseObject(response.responseData) : "failed";
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                result[0] = "failed";
            }
        });
        waitFor(url, () -> result[0] != null);
        return result[0] instanceof JSONObject ? (JSONObject) result[0] : null;
    }

    /** Copies a test resource to a file of the app. */
    public static File copyResource(String name, File to) throws Exception {
        // Creates the target's folders first; the copy reads 4096-byte chunks until read returns 0
        // or less.
        to.getParentFile().mkdirs();
        try (InputStream in = UgcTestSupport.class.getResourceAsStream("/" + name);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return to;
    }
}
