// Stand-in for Umeng share (per-platform app ids): not the real SDK. No platform is configured,
// so each platform answers with an empty app id.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    public static class Platform {
        public final SHARE_MEDIA media;
        public final String appId;

        Platform(SHARE_MEDIA media, String appId) {
            this.media = media;
            this.appId = appId;
        }
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return new Platform(media, "");
    }
}
