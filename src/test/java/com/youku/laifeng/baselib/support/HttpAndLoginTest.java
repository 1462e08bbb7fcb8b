/*
 * Exercises LFHttpClient and LoginDBInfo against LfServer, the in-process server that the class
 * starts and points "lf.rest.base" at. request issues a GET through the client and spins the main
 * looper until onCompleted or onException has fired or 10 s pass, storing the response in a
 * Result. The tests check that a server-side failure still completes with its response code, and
 * that an unreachable port reports through onException with code -1. They also check that only
 * user type 2 counts as logged in and has its session sent, and that a refused session is posted
 * on EventBus as an invalid-token event.
 */
package com.youku.laifeng.baselib.support;

import com.alibaba.fastjson.JSON;
import com.youku.laifeng.baselib.event.user.InValidTokenEventFromLFHttpClient;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import de.greenrobot.event.EventBus;
import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's HTTP client against the replacement server: the response envelope, its error paths,
 * and the login state whose session the client sends.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpAndLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    /**
     * Restores the base URL after each test, because unreachableServerIsAnException points it at a
     * closed port.
     */
    @After
    public void restoreBase() {
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @Test
    public void envelopeSuccessAndErrorBothComplete() {
        // Room 1001 exists on the server, so the envelope code is "SUCCESS" with data. Room 999999
        // is unknown and comes back as "FAILED" through onCompleted, not onException.
        Result ok = request(RestAPI.getInstance().LF_LIVE_ROOM_TYPE, new LFHttpClient.ParamsBuilder().add("rid", 1001).build());
        assertTrue(ok.completed.isSuccess());
        assertEquals("SUCCESS", ok.completed.responseCode);
        assertNotNull(ok.completed.responseData);

        Result unknown = request(RestAPI.getInstance().LF_LIVE_ROOM_TYPE, new LFHttpClient.ParamsBuilder().add("rid", 999999).build());
        assertFalse(unknown.completed.isSuccess());
        assertEquals("FAILED", unknown.completed.responseCode);
        assertNull(unknown.exception);
    }

    @Test
    public void unreachableServerIsAnException() throws Exception {
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("lf.rest.base", "http://127.0.0.1:" + port);
        Result result = request(RestAPI.getInstance().LF_LIVE_ROOM_TYPE, null);
        // A connection failure goes only to onException, and the response passed there carries
        // code -1.
        assertNull(result.completed);
        assertEquals(-1, result.exception.code);
    }

    @Test
    public void onlyUserTypeTwoIsLoggedInAndItsSessionIsSent() {
        LoginDBInfo db = LoginDBInfo.getInstance(RuntimeEnvironment.getApplication());
        // The login store starts empty in this test, so nobody is logged in yet.
        assertFalse(db.isLogin());

        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mToken = "tk-20001";
        info.mYKTK = "yk-20001";
        info.mUserID = 20001;
        // A record with user type 1 is stored but does not count as logged in.
        info.mUserType = 1;
        db.addUserInfoToDB(info);
        assertFalse(db.isLogin());

        // Saving the same record again with type 2 counts as logged in, and getUID gives the user
        // id as a string.
        info.mUserType = 2;
        db.addUserInfoToDB(info);
        assertTrue(db.isLogin());
        assertEquals("20001", LoginDBInfo.getUID());
        // The server reports "logined" only for a session it accepts, so true here means the
        // stored token was sent with the request.
        assertTrue(loginedOnServer());
    }

    @Test
    public void aRefusedSessionIsReportedAsInvalidToken() {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        // The server does not know this token, and type 2 makes the client send it.
        info.mToken = "tk-nobody";
        info.mUserType = 2;
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        InvalidTokenCatcher catcher = new InvalidTokenCatcher();
        EventBus.getDefault().register(catcher);
        try {
            Result result = request(RestAPI.getInstance().LF_USER_DATA_GET, null);
            // The refusal still reaches onCompleted with code "LOGIN_INNEED", and the client also
            // posts the invalid-token event. The catcher is unregistered in finally so it does not
            // stay on the shared default bus.
            assertEquals("LOGIN_INNEED", result.completed.responseCode);
            assertTrue(catcher.caught);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    /**
     * Reads the boolean "logined" from the JSON in the response data, where fastjson's
     * getBooleanValue gives false for a missing key.
     */
    private static boolean loginedOnServer() {
        Result state = request(RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, null);
        return JSON.parseObject(state.completed.responseData).getBooleanValue("logined");
    }

    /**
     * EventBus finds the subscriber method by its onEvent name, so the class and method are
     * public.
     */
    public static class InvalidTokenCatcher {
        boolean caught;

        public void onEvent(InValidTokenEventFromLFHttpClient event) {
            caught = true;
        }
    }

    /**
     * At most one field is expected to be set, and both staying null means the 10 s wait ran out.
     */
    private static class Result {
        LFHttpClient.OkHttpResponse<String> completed;
        LFHttpClient.OkHttpResponse<String> exception;
    }

    /** Runs a GET as the screens do and waits, on the main looper, for its callback. */
    private static Result request(String url, Map<String, String> params) {
        final Result result = new Result();
        LFHttpClient.getInstance().get(null, url, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                result.completed = response;
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                result.exception = response;
            }
        });
        // Idling the main looper lets callbacks posted to it run, and the yield gives other
        // threads a turn. The loop stops at the first callback or after 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (result.completed == null && result.exception == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return result;
    }
}
