package com.youku.lfvideo.app.modules.livehouse.parts.multimedia.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.model.UserInfo;

/**
 * Links that the live room opens in the app's web view.
 */
public class LiveRoomAdHelper {

    /** The page url with the signed-in user's id as "uid", so the page knows who looks at it. */
    public static String generateWebviewUrl(String url) {
        String userId = UserInfo.getInstance().getUserID();
        if (TextUtils.isEmpty(userId)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("uid", userId).build().toString();
    }
}
