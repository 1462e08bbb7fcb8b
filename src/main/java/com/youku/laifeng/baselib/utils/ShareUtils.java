package com.youku.laifeng.baselib.utils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fetches the share texts and links of a room, a replay or a short video from the server. The
 * "data" object of a SUCCESS response reaches onSuc as a map of strings (shareTopic, the links,
 * ...); anything else reaches onErr with the server message.
 */
public class ShareUtils {

    public interface GetResultListener {
        void onSuc(HashMap<String, String> map);

        void onErr(String err);
    }

    /**
     * @param type what is shared, as the server numbers it (3 themed live room, 4 live room, 5
     *             praise award, ...)
     */
    public static void get(int type, long roomId, GetResultListener listener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("type", String.valueOf(type)).add("roomId", String.valueOf(roomId));
        request(RestAPI.getInstance().LF_SHARE_GET, builder, listener);
    }

    /**
     * The same for one screen (a replay) of a room.
     */
    public static void get(int type, long roomId, long screenId, GetResultListener listener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("type", String.valueOf(type)).add("roomId", String.valueOf(roomId))
                .add("screenId", String.valueOf(screenId));
        request(RestAPI.getInstance().LF_SHARE_GET, builder, listener);
    }

    public static void getLiteVideoShare(long bid, GetResultListener listener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("bid", String.valueOf(bid));
        request(RestAPI.getInstance().LF_SHARE_SHORT_VIDEO, builder, listener);
    }

    private static void request(String url, LFHttpClient.ParamsBuilder builder, final GetResultListener listener) {
        LFHttpClient.getInstance().getAsync(null, url, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (!"SUCCESS".equals(response.responseCode)) {
                    listener.onErr(response.responseMessage);
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    JSONObject data = new JSONObject(response.responseData);
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, data.optString(key));
                    }
                } catch (JSONException e) {
                    listener.onErr("服务器数据异常");
                    return;
                }
                listener.onSuc(map);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> errorResponse) {
                listener.onErr("网络连接失败，请稍后重试");
            }
        });
    }
}
