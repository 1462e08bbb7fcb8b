/*
 * Sends a video id to the play-URL endpoint through LFHttpClient and reports the outcome to the
 * listener given to the constructor. For each response exactly one listener method runs. Success
 * carries a non-empty url. Failure carries either the server's message, a fixed parse-failure text
 * or a fixed network-failure text.
 */
package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a video id to its playable address through the server. The result comes back on the
 * main thread.
 */
public class DecApiWrapper {

    public interface OnDeEncryptListener {
        void deEncryptSuccess(String realUrl);

        void deEncryptFailed(String errMsg);
    }

    /**
     * Receives the result of every play call made on this wrapper.
     */
    private final OnDeEncryptListener mListener;

    public DecApiWrapper(Context context, OnDeEncryptListener listener) {
        mListener = listener;
    }

    /**
     * Asks for the address of the video; a SUCCESS response carries it as data.url.
     */
    public void play(String vid) {
        // The id is sent as the only parameter, vid.
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("vid", vid);
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_VIDEO_PLAY_URL_GET, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // Any code other than SUCCESS fails with the server's own message, and the
                        // data is not read.
                        if (!"SUCCESS".equals(response.responseCode)) {
                            mListener.deEncryptFailed(response.responseMessage);
                            return;
                        }
                        String url = null;
                        // A body that is not JSON leaves url null, and optString gives "" when url
                        // is absent; both cases end in the same parse-failure callback below.
                        try {
                            url = new JSONObject(response.responseData).optString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(url)) {
                            mListener.deEncryptFailed("视频地址解析失败");
                        } else {
                            mListener.deEncryptSuccess(url);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> errorResponse) {
                        // Transport errors give a fixed network message; details of the error
                        // response are not passed on.
                        mListener.deEncryptFailed("网络连接失败，请稍后重试");
                    }
                });
    }
}
