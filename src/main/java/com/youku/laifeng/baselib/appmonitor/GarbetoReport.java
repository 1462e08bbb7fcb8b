/*
 * Sends two kinds of GET report to a REST endpoint, each from a new thread so the caller never
 * waits on the network. Activity-resume reports are capped per day. The cap adds the confirmed
 * successes stored in CommonSettingRecode to the static pendingResume, which counts requests still
 * in flight. Both are read and changed under lockResume. Enter-room reports send the room id as a
 * parameter and have no cap. They add to the same daily success count, so each one lowers how many
 * resume reports may still go out that day.
 */
package com.youku.laifeng.baselib.appmonitor;

import android.util.Log;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;

import java.util.HashMap;
import java.util.Map;

public class GarbetoReport {

    private static final String TAG = "GarbetoReport";
    /**
     * Guards pendingResume and the daily-count check, and the async callbacks lock it too because
     * they may run on another thread.
     */
    private static Object lockResume = new Object();
    private static Object lockEnter = new Object();
    /**
     * Resume requests sent but not yet answered; raised before each request and lowered in either
     * callback.
     */
    private static int pendingResume = 0;

    public static void reportActivityResume(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lockResume) {
                    // Sends only while fewer than 3 successes are recorded or pending today. The count
                    // rises only on a "SUCCESS" response, so failed attempts do not use up the limit.
                    if (CommonSettingRecode.getInstance().getTodayUpdateCount() + pendingResume < 3) {
                        // Raised before the async call returns so a thread entering right after
                        // sees this request. Example: count 2 and pending 0 passes and sets
                        // pending to 1; a concurrent call then sees 2 + 1 and skips.
                        pendingResume++;
                        Log.d(TAG,"reportActivityResume start");
                        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().REPORT_ACTIVITY_RESUME, null, new LFHttpClient.RequestListener<String>() {
                            @Override
                            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                synchronized (lockResume) {
                                    // Lowered before the result is checked, so a success moves the
                                    // request from pending into the daily count and leaves their
                                    // sum unchanged.
                                    pendingResume--;
                                    if (response.responseCode.equals("SUCCESS")) {
                                        CommonSettingRecode.getInstance().addTodayUpdateCount();
                                        Log.d(TAG,"reportActivityResume success");
                                    }else{
                                        Log.e(TAG,"reportActivityResume failed");
                                    }
                                }
                            }

                            @Override
                            public void onException(LFHttpClient.OkHttpResponse<String> errorResponse) {
                                synchronized (lockResume) {
                                    // Frees the pending slot on error without touching the daily
                                    // count, so a later resume can try again.
                                    pendingResume--;
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }


    public static void reportEnterRoom(final int roomId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only starting the request happens under this lock; the callbacks below take
                // none.
                synchronized (lockEnter) {
                    Map<String, String> params = new HashMap<>();
                    // The room id goes out as decimal text, so 1234 becomes "1234".
                    params.put("roomId", "" + roomId);
                    LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().REPORT_ACTIVITY_RESUME, params, new LFHttpClient.RequestListener<String>() {
                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                            if (response.responseCode.equals("SUCCESS")) {
                                // Shares the daily counter with reportActivityResume, so a
                                // successful enter-room report leaves fewer resume reports for
                                // today.
                                CommonSettingRecode.getInstance().addTodayUpdateCount();
                                Log.d(TAG,"report Enter room success");
                            }else{
                                Log.e(TAG,"report Enter room failed");
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse<String> errorResponse) {

                        }
                    });
                }
            }
        }).start();

    }

}
