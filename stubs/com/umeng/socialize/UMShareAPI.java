// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): not the real SDK. It keeps one
// WeChat handler and finishes no share flow of its own.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final UMWXHandler mWxHandler = new UMWXHandler();

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** WEIXIN and WEIXIN_CIRCLE share the WeChat handler; other platforms have none. */
    public Object getHandler(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE ? mWxHandler : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "activity result " + requestCode + " " + resultCode);
    }
}
