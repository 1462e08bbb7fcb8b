package com.youku.lfvideo.app.components.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Sends one share to one platform through the umeng share SDK. The running share holds its
 * activity until release(), which the screens call when they are destroyed.
 */
public class UMShareUtils {

    private static ShareAction sShareAction;

    public static void share(Activity activity, SHARE_MEDIA media, String title, String content,
                             String imageUrl, String targetUrl, UMShareListener listener) {
        ShareAction action = new ShareAction(activity).setPlatform(media)
                .withTitle(title).withText(content).withTargetUrl(targetUrl).setCallback(listener);
        if (!TextUtils.isEmpty(imageUrl)) {
            action.withMedia(new UMImage(activity, imageUrl));
        }
        sShareAction = action;
        action.share();
    }

    public static void release() {
        sShareAction = null;
    }
}
