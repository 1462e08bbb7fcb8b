package com.youku.laifeng.ugcpub.pub.video.core;

import org.json.JSONObject;

/**
 * Hears the steps of a video upload: the server's storage answer (onALiYunOSS), progress in
 * percent, and the end.
 */
public interface IUploadResponseHandler {
    void onStart();

    void onProgressUpdate(int counter);

    void onSuccess(JSONObject response);

    void onFailure(JSONObject errorResponse);

    void onFinished();

    void onALiYunOSS(String response);
}
