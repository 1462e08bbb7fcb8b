// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): not the real SDK. Keeps the image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }
}
