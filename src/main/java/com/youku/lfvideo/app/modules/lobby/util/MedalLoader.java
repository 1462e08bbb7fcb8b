/*
 * Fetches all medals asynchronously. On a successful response it parses the JSON and stores each
 * medal's id and icon address in the shared MedalsConfig. A failed request leaves MedalsConfig as
 * it was.
 */
package com.youku.lfvideo.app.modules.lobby.util;

import android.app.Activity;
import android.content.Context;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.MedalsConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the medal list (id and icon address of each medal) into MedalsConfig.
 */
public class MedalLoader {

    public void startLoadMedal(Context context) {
        // The HTTP client takes an Activity, so any other context is passed on as null.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        LFHttpClient.getInstance().getAsync(activity, RestAPI.getInstance().LF_GET_ALL_MEDALS, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            parse(response.responseData);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    private void parse(String data) {
        try {
            JSONArray medals = new JSONObject(data).optJSONArray("medals");
            // A missing "medals" array ends the loop at once. A malformed entry throws into the
            // catch, and the medals stored before it stay in MedalsConfig.
            for (int i = 0; medals != null && i < medals.length(); i++) {
                JSONObject medal = medals.getJSONObject(i);
                MedalsConfig.getInstance().putMedalUrl(medal.optInt("id"), medal.optString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
