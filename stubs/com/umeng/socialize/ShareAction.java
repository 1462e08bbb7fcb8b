// Stand-in for Umeng share (com.umeng.socialize.ShareAction): not the real SDK. No share platform
// can be reached here, so share() logs what would be shared and reports it done to the callback,
// on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMImage mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        Log.d("ShareAction", "share to " + mPlatform + ": " + mTitle + " / " + mText + " / " + mTargetUrl
                + (mMedia != null ? " / " + mMedia.toUrl() : ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onResult(mPlatform);
                }
            }
        });
    }
}
