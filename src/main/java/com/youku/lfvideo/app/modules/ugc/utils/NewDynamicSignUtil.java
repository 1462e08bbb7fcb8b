/*
 * Posts the anchor id as "aid" to the sign-in endpoint and reports the outcome to the caller's
 * listener. Success delivers the raw response body together with the anchor id; failure delivers
 * the server's message or a fixed network-failure text.
 */
package com.youku.lfvideo.app.modules.ugc.utils;

import android.app.Activity;
import android.content.Context;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

/**
 * Checks the user in on an anchor's fans wall (FANS_WALL_SIGN_POST).
 */
public class NewDynamicSignUtil {

    public interface DynamicSignListener {
        void onSignSuccess(String jsonString, String anchorId);

        void onSignFailed(String error);
    }

    private final Context mContext;

    public NewDynamicSignUtil(Context context) {
        mContext = context;
    }

    /**
     * Each call makes its own request with its own listener and stores nothing, so overlapping
     * calls for different anchors report separately, each success carrying its own anchor id.
     */
    public void requestSign(final String anchorId, final DynamicSignListener listener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", anchorId);
        // An Activity context is passed on to the HTTP client; any other kind of context is
        // replaced by null.
        LFHttpClient.getInstance().post(mContext instanceof Activity ? (Activity) mContext : null,
                RestAPI.getInstance().FANS_WALL_SIGN_POST, builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            listener.onSignSuccess(response.responseData, anchorId);
                        } else {
                            listener.onSignFailed(response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        listener.onSignFailed("网络连接失败，请稍后重试");
                    }
                });
    }
}
