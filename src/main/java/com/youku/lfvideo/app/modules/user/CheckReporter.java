/*
 * Builds a report record from a user id and a description, serializes it to JSON with
 * FastJsonTools, and posts it synchronously as the single form field "params" to a fixed stats
 * endpoint. On success the response body is logged. Any failure is caught and only its stack trace
 * is printed, so nothing ever reaches the caller.
 */
package com.youku.lfvideo.app.modules.user;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CheckReporter {

    private static String TAG = "CheckReporter";

    /**
     * The record that is serialized as the report; reportCheckResult never sets ext, so it keeps
     * its empty default.
     */
    private static class ReportDataInfo implements Serializable {
        public long user_id=0;
        public String app_version="";
        public String os_version="";
        public int app_id = 101;
        public String report_desc="";
        public String ext = "";
    }

    private static String API = "http://stats.example/v1/log/check_report";

    public static void reportCheckResult(long userid, String reportDesc) {
        ReportDataInfo reportInfo = new ReportDataInfo();
        reportInfo.user_id = userid;
        reportInfo.app_version = Utils.getEasyVersionName();
        reportInfo.os_version = "Android";
        reportInfo.app_id = 101;
        reportInfo.report_desc = reportDesc;

        String errorStr = FastJsonTools.serialize(reportInfo);

        try {
            String url = API;
            Map<String,String> params = new HashMap<String,String>();
            params.put("params", errorStr);

            LFHttpClient.OkHttpResponse<String> response = LFHttpClient.getInstance().postSync(null, url, params,String.class);
            if (!response.isSuccess()) {
                // Turning a failed response into an IOException sends it to the catch below, so it
                // is handled the same way as transport errors.
                throw new IOException("Unexpected code " + response);
            }

            String res = response.responseBody;
            MyLog.d(TAG, "report check "+res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
