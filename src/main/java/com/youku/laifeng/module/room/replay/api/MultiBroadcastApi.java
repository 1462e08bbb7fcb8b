/*
 * Two static requests for the multi-anchor replay. Each one fills a RestAPI url template, sends it
 * through LFHttpClient with the receiver's Activity, and turns every outcome into exactly one
 * MessageSender message to that receiver. Replay info uses separate codes for success and failure.
 * Message info uses a single code with a boolean "result", and both of its outcomes carry the same
 * roomId/screenId Bundle.
 */
package com.youku.laifeng.module.room.replay.api;

import android.app.Activity;
import android.os.Bundle;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.ReplayInfo;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.module.room.replay.model.ReplayMessageInfo;

/**
 * Requests of the multi-anchor replay, answered to the receiver through MessageSender: 48 the
 * replay info ("model"), 49 its failure ("model" the response, "extra" the replay id), 50 the
 * message info ("result", "model" the info or the failed response, "extra" a Bundle with
 * roomId and screenId).
 */
public class MultiBroadcastApi {

    public static final int MSG_REPLAY_INFO = 48;
    public static final int MSG_REPLAY_INFO_FAILED = 49;
    public static final int MSG_REPLAY_MESSAGE_INFO = 50;

    /**
     * replayId fills the template's format slot. It comes back as "extra" on failure, so the
     * receiver can tell which replay failed.
     */
    public static void requestReplayInfo(final MReceiver receiver, final String replayId) {
        String url = String.format(RestAPI.getInstance().LF_GET_REPLAY_INFO, replayId);
        LFHttpClient.getInstance().get(activity(receiver), url, null, new LFHttpClient.RequestListener<ReplayInfo>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<ReplayInfo> response) {
                // Success sends only the parsed body. An unsuccessful response and an exception
                // both go to failed, which sends the whole response.
                if (response.isSuccess()) {
                    MessageSender.getInstance().sendMessageTo(receiver, MSG_REPLAY_INFO, "model", response.response);
                } else {
                    failed(response);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<ReplayInfo> error) {
                failed(error);
            }

            private void failed(LFHttpClient.OkHttpResponse<ReplayInfo> response) {
                MessageSender.getInstance().sendMessageTo(receiver, MSG_REPLAY_INFO_FAILED,
                        "model", response, "extra", replayId);
            }
        });
    }

    public static void requestReplayMessageInfo(final MReceiver receiver, String roomId, String screenId) {
        // Built before the request so that the success and failure messages carry the same ids.
        final Bundle extra = new Bundle();
        extra.putString("roomId", roomId);
        extra.putString("screenId", screenId);
        String url = String.format(RestAPI.getInstance().LF_GET_REPLAY_IM_INFO, roomId, screenId);
        LFHttpClient.getInstance().getAsync(activity(receiver), url, null,
                new LFHttpClient.RequestListener<ReplayMessageInfo>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<ReplayMessageInfo> response) {
                        // A successful response with no body counts as a failure and is reported
                        // with result false.
                        if (response.isSuccess() && response.response != null) {
                            MessageSender.getInstance().sendMessageTo(receiver, MSG_REPLAY_MESSAGE_INFO,
                                    "result", true, "model", response.response, "extra", extra);
                        } else {
                            failed(response);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<ReplayMessageInfo> error) {
                        failed(error);
                    }

                    private void failed(LFHttpClient.OkHttpResponse<ReplayMessageInfo> response) {
                        MessageSender.getInstance().sendMessageTo(receiver, MSG_REPLAY_MESSAGE_INFO,
                                "result", false, "model", response, "extra", extra);
                    }
                });
    }

    /**
     * The receiver's context goes to the HTTP client only when it is an Activity; otherwise null
     * is passed.
     */
    private static Activity activity(MReceiver receiver) {
        return receiver.getContext() instanceof Activity ? (Activity) receiver.getContext() : null;
    }
}
