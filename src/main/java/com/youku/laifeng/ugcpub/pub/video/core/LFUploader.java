package com.youku.laifeng.ugcpub.pub.video.core;

import android.content.Context;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a place to store a video: its answer (the video id and the object store's
 * endpoint, bucket and temporary keys) goes whole to the handler's onALiYunOSS, which uploads.
 */
public class LFUploader {
    private static LFUploader sInstance;
    private long mRequestId;

    private LFUploader() {
    }

    public static synchronized LFUploader getInstance(String clientId, String clientSecret, Context context) {
        if (sInstance == null) {
            sInstance = new LFUploader();
        }
        return sInstance;
    }

    /** params go along as they are; of the video's data only its size and length are sent. */
    public void upload(HashMap<String, String> params, HashMap<String, String> video,
                       final IUploadResponseHandler handler) {
        handler.onStart();
        Map<String, String> query = new HashMap<>(params);
        query.put("fileSize", video.get("fileSize"));
        query.put("videoLength", video.get("videoLength"));
        final String url = RestAPI.getInstance().LF_UPLOAD_VIDEO_CREATE_URL;
        LFHttpClient.getInstance().post(null, url, query, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onStart(long requestId) {
                mRequestId = requestId;
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                handler.onALiYunOSS(response.responseBody);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                try {
                    handler.onFailure(new JSONObject().put("vid", "")
                            .put("failed", "create ret: " + response.responseBody)
                            .put("errCode", response.code + "")
                            .put("failUrl", url));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void cancel() {
        LFHttpClient.getInstance().abort(mRequestId);
    }
}
